/*
 * Wraps a Context, and for list screens also a PlayClickListener, so callers reach system
 * services, dialogs and the API form through one object. Besides those two fields it keeps no
 * state, and each method works on its own.
 */
package com.dranodex.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dranodex.interfaces.PlayClickListener;
import com.dranodex.model.Song;

import java.io.File;
import java.text.DecimalFormat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Helpers the screens, adapters and tasks share: the API request, network state, sizes, numbers,
 * dialogs and the song actions.
 */
public class AlertHelper {

    /**
     * Used for system services, resources, dialogs and starting activities. showAlert needs an
     * Activity context, because a dialog cannot be shown from the application context.
     */
    private Context context;
    private PlayClickListener playClickListener;

    public AlertHelper(Context context) {
        this.context = context;
    }

    /**
     * Only a helper built with this constructor can forward taps through clickPlay; the other
     * leaves the listener null.
     */
    public AlertHelper(Context context, PlayClickListener playClickListener) {
        this(context);
        this.playClickListener = playClickListener;
    }

    /**
     * The form the API server reads: the method, the page and one field for each argument.
     */
    public RequestBody getApiRequest(String method, int page, String userId, String songId, String searchText,
                                     String searchType, String categoryId, String albumId, String artistName,
                                     String playlistId, String playlistName, String name, String email,
                                     String password, String phone, String rate, String message, File image) {
        // Each argument becomes one text part under a fixed field name, in this order, and page is
        // sent as its decimal text, so 2 becomes "2". FakeApi reads these parts back into a map by
        // field name.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("method_name", method)
                .addFormDataPart("page", String.valueOf(page))
                .addFormDataPart("user_id", userId)
                .addFormDataPart("song_id", songId)
                .addFormDataPart("search_text", searchText)
                .addFormDataPart("search_type", searchType)
                .addFormDataPart("cat_id", categoryId)
                .addFormDataPart("album_id", albumId)
                .addFormDataPart("artist_name", artistName)
                .addFormDataPart("playlist_id", playlistId)
                .addFormDataPart("playlist_name", playlistName)
                .addFormDataPart("name", name)
                .addFormDataPart("email", email)
                .addFormDataPart("password", password)
                .addFormDataPart("phone", phone)
                .addFormDataPart("rate", rate)
                .addFormDataPart("message", message);
        if (image != null)
            builder.addFormDataPart("image", image.getName(), RequestBody.create(MediaType.parse("image/*"), image));
        return builder.build();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns null, which counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The width in pixels of one of columns equal columns across the screen, with spacing dp
     * around each.
     */
    public int getColumnWidth(int columns, int spacing) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // spacing is in dp and is converted to pixels at the screen density. There are columns + 1
        // gaps. For example, at 1080 px wide, 3 columns and 8 dp at density 3, the spacing is 24
        // px and each column is (1080 − 4×24) / 3 = 328 px.
        float spacingPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing, metrics);
        return (int) ((metrics.widthPixels - (columns + 1) * spacingPixels) / columns);
    }

    /**
     * A count in short form: 950, 1.5K, 2M.
     */
    public String formatNumber(double number) {
        String[] suffixes = {"", "K", "M", "B"};
        int index = 0;
        // Divides by 1000 until the number is below 1000 or the suffix is B. So 1234 becomes 1.234
        // and then "1.2K", 950 stays "950", and 5e12 stops at "5000B" because there is no larger
        // suffix. Negative numbers are left unscaled.
        while (number >= 1000 && index < suffixes.length - 1) {
            number /= 1000;
            index++;
        }
        // #.# keeps at most one decimal and drops a zero one, so 2.0 becomes "2".
        return new DecimalFormat("#.#").format(number) + suffixes[index];
    }

    public void showAlert(String title, String message) {
        // The OK button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void clickPlay(int position, String value) {
        // Passes the tapped position and value straight to the listener given at construction.
        playClickListener.onClick(position, value);
    }

    public void addToPlaylist(Song song, boolean isOnline) {
        // try-with-resources closes the DbHelper after its single insert. A song already saved for
        // the same source has its row replaced.
        try (DbHelper dbHelper = new DbHelper(context)) {
            dbHelper.addToPlaylist(song, isOnline);
        }
    }

    public void shareSong(Song song, boolean withLink) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, song.getTitle());
        // With withLink, the url follows the title on a new line; otherwise only the title is
        // sent.
        share.putExtra(Intent.EXTRA_TEXT, withLink ? song.getTitle() + "\n" + song.getUrl() : song.getTitle());
        Intent chooser = Intent.createChooser(share, song.getTitle());
        // NEW_TASK lets the chooser start even when the context is not an Activity.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public void download(Song song) {
        // The file is saved to the public Music folder as the title plus .mp3, and its
        // notification stays after the download completes.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(song.getUrl()))
                .setTitle(song.getTitle())
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, song.getTitle() + ".mp3");
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public boolean isYoutubeAvailable() {
        try {
            // The lookup throws NameNotFoundException when the package is not installed, and that
            // becomes false.
            context.getPackageManager().getPackageInfo("com.google.android.youtube", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
