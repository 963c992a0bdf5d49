package kipp.com.kipp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.Locale;

public class GeneralUsage {

    /**
     * The scan runs asynchronously. The empty callback means nothing waits for it or reacts to its
     * result.
     */
    public static void tellOfNewImage(String path, Context ctx)
    {
        // Mediascanner need to scan for the image saved
        String [] list = {path};
        MediaScannerConnection.scanFile(ctx, list, null, new MediaScannerConnection.OnScanCompletedListener()
        {   @Override  public void onScanCompleted(String path, Uri uri) {   } } );
    }

    public static void runTimePermisionReadExternalStorage2(Context context){
        final Activity activity = (Activity) context;
        String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        String[] PERMISSIONS = {storagePermission};
        if (!hasAllPermissions(context, PERMISSIONS)) {
            // Will ask for permission from User at runtime for API 23+
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS,
                    1);
        }

    }


    /**
     * The context must be an Activity, or the cast throws ClassCastException. Both permissions are
     * requested together with request code 1, and the result goes to that activity's
     * onRequestPermissionsResult.
     */
    public static void runTimePermisionReadExternalStorage(Context context){
        final Activity activity = (Activity) context;
        String storagePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String audioPermission = Manifest.permission.RECORD_AUDIO;

        String[] PERMISSIONS = {storagePermission, audioPermission};
        if (!hasAllPermissions(context, PERMISSIONS)) {
            // Will ask for permission from User at runtime for API 23+
            ActivityCompat.requestPermissions(activity,
                    PERMISSIONS,
                    1);
        }

    }

    /**
     * Below API 23 this always returns true, and it also returns true for a null context or array.
     * Otherwise it returns false at the first permission not granted.
     */
    public static boolean hasAllPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if (context != null && permissions != null) {
                for (String permission : permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Needs at least two uppercase A–Z letters. Each letter maps to its regional indicator symbol.
     * Example: "GB" gives 71-65+127462 = 127468 and 66-65+127462 = 127463.
     */
    private static String twoCountryCodeToEmoji(String countryCode) {
        // maps each letter 'A'..'Z' onto the regional indicator symbols that form a flag
        int letterA = 65, unicDiffInital = 127462;

        int firstChar = Character.codePointAt(countryCode, 0) - letterA + unicDiffInital;
        int secondChar = Character.codePointAt(countryCode, 1) - letterA + unicDiffInital;

        return new String(Character.toChars(firstChar)) + new String(Character.toChars(secondChar));
    }
    private static String getCountryNameFromCountryCode(String countryCode) {
        Locale locale = new Locale("", countryCode);
        return locale.getDisplayCountry();
    }
    /**
     * Drops the first character of dialCodeWithPrefix, so an empty string throws. Each array entry is
     * "code,country"; an entry without a comma throws. Returns "xyz987" when nothing matches.
     */
    public static String processCountry(String dialCodeWithPrefix, String countryCode, Context context) {
        String returnedValue = "xyz987";
        String dialCode = dialCodeWithPrefix.substring(1);
        String[] entries = context.getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < entries.length; i++) {
            String[] entry  =  entries[i].split(",");
            if (entry[0].equals(dialCode)  && entry[1].equals(countryCode)){
                returnedValue = getCountryNameFromCountryCode(entry[1]) + " " + twoCountryCodeToEmoji(entry[1]);
                break;
            }      // stop once found instead of going through the whole array
        }
        return returnedValue;
    }

}
