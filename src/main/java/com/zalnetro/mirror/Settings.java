/*
 * Builds a settings screen in code for camera preview options, a photo folder, and links to more
 * apps, feedback mail, a privacy page and an about dialog. All values are kept in the default
 * SharedPreferences, which onCreate loads before the screen is built. Choosing a folder opens a
 * picker activity with request code 0, and onActivityResult writes the chosen path back to the
 * same preferences and to the folder summary. The about entry calls showDialog(0), and
 * onCreateDialog builds that dialog.
 */
package com.zalnetro.mirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.zalnetro.folderselectionlibrary.FolderSelectionActivity;

public class Settings extends PreferenceActivity
{

    /**
     * Application context, used for package-manager lookups of the version name.
     */
    private Context context;
    /**
     * The activity itself, kept so the anonymous click listeners can start activities from it.
     */
    private Activity activity = null;
    /**
     * Default shared preferences, read while the screen is built and written when the picker
     * returns.
     */
    SharedPreferences prefs;
    /**
     * Kept as a field so onActivityResult can update its summary after the folder picker returns.
     */
    Preference folderPreference;

    private final int defaultIndex = 0;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        context = getApplicationContext();
        activity = this;

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
                
        // prefs must be assigned before this call, because building the screen reads stored values
        // for summaries and enabled states.
        setPreferenceScreen(buildPreferenceScreen());

    }

    /**
     * Held as a field rather than a local so the rotation change listener can map a new index back
     * to its label.
     */
    CharSequence[] rotationEntries = new CharSequence[4];
    
    /**
     * Builds three categories (camera, more apps, about) under one root. Each list preference sets
     * its summary from the stored value, and its change listener refreshes that summary when the
     * user picks a new value.
     */
    private PreferenceScreen buildPreferenceScreen()
    {
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        /***** Camera/Preview -Settings *****/

        PreferenceCategory cameraPreferenceCategory = new PreferenceCategory(this);
        cameraPreferenceCategory.setTitle(R.string.prefs_camera_category);
        root.addPreference(cameraPreferenceCategory);

        ListPreference cameraListPerference;
        
        int numberOfCameras = Camera.getNumberOfCameras();
        CharSequence cameraEntries[] = new CharSequence[numberOfCameras];
        CharSequence cameraKeys[] = new CharSequence[numberOfCameras];

        int defaultCameraIndex = 0;
        
        Camera.CameraInfo info=new Camera.CameraInfo();
        
        // Adds one entry per camera, with 1-based labels and 0-based id strings as values. For
        // example, id 0 gets the label "Camera 1" and the value "0".
        for (int i=0; i<numberOfCameras; i++)
        {
            Camera.getCameraInfo(i, info);

            cameraEntries[i] =   "Camera " + (i+1);
            cameraKeys[i]   =   String.valueOf(i);

            // Each front-facing camera overwrites the earlier one, so the last front-facing id
            // wins. If there is no front camera, id 0 stays the default.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            {
                // default to front camera if found
                defaultCameraIndex = i;
            }            
        }
        
                
        // When nothing is stored, the front camera's id is used. For example, a front camera at id
        // 1 gives 1 and the summary "Camera 2". The stored string must be numeric, or parsing
        // throws.
        int selectedIndex = Integer.valueOf(prefs.getString("camera_in_use", String.valueOf(defaultCameraIndex)));
                
        cameraListPerference = new ListPreference(this);
        cameraListPerference.setEntries(cameraEntries);
        cameraListPerference.setEntryValues(cameraKeys);
        cameraListPerference.setDialogTitle(R.string.prefs_camera_camera_description);
        cameraListPerference.setKey("camera_in_use");
        cameraListPerference.setTitle(R.string.prefs_camera_camera_description);
        cameraListPerference.setSummary("Camera " + (selectedIndex+1));
        cameraListPerference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            // newValue is one of cameraKeys, so parsing yields the 0-based id. Returning true lets
            // the new value be saved.
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Called when the value is changed
                int index  =   Integer.parseInt((String) newValue);
                preference.setSummary("Camera " + (index + 1));
                return true;
            }
        });

                
        cameraPreferenceCategory.addPreference(cameraListPerference);
                
        Resources res = getResources();
        
        ListPreference rotationPerference;
        
        // The stored values are the indexes "0" to "3", not degree counts. Only the labels carry
        // the degrees and the localized unit text.
        CharSequence rotationKeys[] = new CharSequence[4];
        
        rotationEntries[0]    =   "0 " + res.getString(R.string.prefs_camera_rotation_degrees);
        rotationEntries[1]    =   "90 " + res.getString(R.string.prefs_camera_rotation_degrees);
        rotationEntries[2]    =   "180 " + res.getString(R.string.prefs_camera_rotation_degrees);
        rotationEntries[3]    =   "270 " + res.getString(R.string.prefs_camera_rotation_degrees);
        
        for (int i=0; i<4; i++)
        {
            rotationKeys[i]      =   String.valueOf(i);
        }
        
        // Defaults to "1", which is 90 degrees and matches setDefaultValue below. The stored index
        // must be 0 to 3 for the label lookup to succeed.
        selectedIndex = Integer.valueOf(prefs.getString("rotation", "1"));
                
        rotationPerference = new ListPreference(this);
        rotationPerference.setEntries(rotationEntries);
        rotationPerference.setEntryValues(rotationKeys);
        rotationPerference.setDialogTitle(R.string.prefs_camera_rotation);
        rotationPerference.setKey("rotation");
        rotationPerference.setTitle(R.string.prefs_camera_rotation);
        rotationPerference.setDefaultValue("1");
        rotationPerference.setSummary(rotationEntries[selectedIndex]);
        rotationPerference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            public boolean onPreferenceChange(Preference preference, Object newValue)
            {
                // Called when the value is changed
                int index  =   Integer.parseInt((String) newValue);
                // Maps the chosen index back to its label. For example, "2" gives the "180" entry.
                preference.setSummary(rotationEntries[index]);
                return true;
            }
        });
                
        cameraPreferenceCategory.addPreference(rotationPerference);
                
        CheckBoxPreference toggle1 = new CheckBoxPreference(this);
        toggle1.setTitle(R.string.prefs_camera_set_brightness);
        toggle1.setKey("set_brightness");
        // Brightness and high-fps both default to on. Their stored booleans are keyed by the
        // strings given to setKey.
        toggle1.setDefaultValue(true);
        toggle1.setSummary(R.string.prefs_camera_set_brightness_summary);
        cameraPreferenceCategory.addPreference(toggle1);

        CheckBoxPreference toggle2 = new CheckBoxPreference(this);
        toggle2.setTitle(R.string.prefs_camera_down_fps);
        toggle2.setKey("high_fps");
        toggle2.setDefaultValue(true);
        toggle2.setSummary(R.string.prefs_camera_down_fps_summary);
        cameraPreferenceCategory.addPreference(toggle2);        

        CheckBoxPreference toggle3 = new CheckBoxPreference(this);
        toggle3.setTitle(R.string.prefs_camera_force_white_frame);
        toggle3.setKey("force_white_frame");
        toggle3.setDefaultValue(false);
        toggle3.setSummary(R.string.prefs_camera_force_white_frame_summary);
        // Enabled only when the stored is_flash_supported flag is true. If that key is absent, the
        // toggle starts disabled.
        toggle3.setEnabled(prefs.getBoolean("is_flash_supported", false));
        cameraPreferenceCategory.addPreference(toggle3);
                
        folderPreference = new Preference(this);
        folderPreference.setTitle(R.string.prefs_camera_folder);
        // Shows the saved folder, or a Mirror folder under external storage when none has been
        // chosen yet.
        folderPreference.setSummary(prefs.getString("photos_folder", Environment.getExternalStorageDirectory().toString() + "/Mirror"));
            
        folderPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
        {
            public boolean onPreferenceClick(Preference preference) 
            {
                Intent i = new Intent(activity, FolderSelectionActivity.class);
                // Passes the current folder to the picker under the "folder" extra. Request code 0
                // is the value onActivityResult matches on.
                i.putExtra("folder", prefs.getString("photos_folder", Environment.getExternalStorageDirectory().toString() + "/Mirror"));
                startActivityForResult(i, 0);

                // Returning false leaves the click unconsumed.
                return false;
            }
        });
        
        cameraPreferenceCategory.addPreference(folderPreference);

        /***** End Camera/Preview -Settings *****/
        
        PreferenceCategory publisherCategory = new PreferenceCategory(this);
        publisherCategory.setTitle(R.string.prefs_publisher_category);
        root.addPreference(publisherCategory);
        
        Preference otherAppsPreferences = new Preference(this);
        otherAppsPreferences.setTitle(R.string.prefs_publisher_other_apps);
         
        otherAppsPreferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
         {
             public boolean onPreferenceClick(Preference preference) 
             {
              // Any failure to start the store search, such as no app handling the market scheme,
              // is caught and ignored, so the click then does nothing.
              try 
              {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:ExampleStudio"));
                activity.startActivity(intent);
              } 
              catch (Exception e) 
              {
              }
                return false;
             }
         });

        publisherCategory.addPreference(otherAppsPreferences);
        
        
        /**
         * About & Co
         */
        
        PreferenceCategory cocategory = new PreferenceCategory(this);
        cocategory.setTitle(R.string.prefs_about_category);
        root.addPreference(cocategory);
        
        
        Preference sendMailPreferences = new Preference(this);
        sendMailPreferences.setTitle(R.string.prefs_about_sendmail);
         
        sendMailPreferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
         {
             public boolean onPreferenceClick(Preference preference) 
             {
              String versionName;
            try 
            {           
             // The version name is looked up before the intent is built. If the lookup throws, the
             // stack trace is printed and no mail is started.
             versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;    
              
                  Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                  intent.setType("plain/text");
                     intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@examplestudio.example" });
                     // The subject joins the app name, the version name, the device model and the
                     // Android release, in the form "name version (model/Android release)".
                     intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  getString(R.string.app_name) + " " + versionName + " (" + Build.MODEL + "/Android "+Build.VERSION.RELEASE+")");
                     intent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                     
                     activity.startActivity(intent);  
            }  
            catch (PackageManager.NameNotFoundException e) 
            {
                e.printStackTrace();
            } 
                
            return false;
             }
         });
        
        cocategory.addPreference(sendMailPreferences);
         
        Preference privacyMailPreferences = new Preference(this);
        privacyMailPreferences.setTitle(R.string.prefs_about_privacy);
         
        privacyMailPreferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() 
         {
             public boolean onPreferenceClick(Preference preference) 
             {
              // As with the store link, a failure to open the page is swallowed and the click has
              // no visible effect.
              try 
              {
                  String privacyURL = "http://www.examplestudio.example/privacypolicy/privacy.html?Mirror";
                     
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyURL));
                  activity.startActivity(intent);
              } 
              catch (Exception e) {
              }
                return false;
             }
         });
         
        cocategory.addPreference(privacyMailPreferences);
         
        Preference aboutPreferences = new Preference(this);
        aboutPreferences.setTitle(R.string.prefs_about_aboutthisapp);
         
        aboutPreferences.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
             public boolean onPreferenceClick(Preference preference) {
                // Dialog id 0 is the about dialog built in onCreateDialog.
                showDialog(0);
            return false;
             }
         });
        
        cocategory.addPreference(aboutPreferences);
        
        return root;
    }
    
    
    /**
     * Only id 0 produces a dialog: a message with the app name and version, plus a Close button
     * with no listener, which just dismisses it. If the version lookup throws, control falls into
     * default and null is returned, as it is for any other id.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
       switch (id) 
       {
        case 0:
            
            try
            {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0 ).versionName;
            
             builder.setMessage(getString(R.string.app_name) + " version " + versionName + " - by ExampleStudio.")
                   .setNeutralButton("Close", null);
             
             dialog = builder.create();
             break;
            }
             catch (PackageManager.NameNotFoundException e) 
             {
                e.printStackTrace();
            } 
        default:
       }
       
       return dialog;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 0 is the folder picker started by folderPreference.
        if (requestCode == 0 && resultCode == RESULT_OK)
        {
            // The result is read only on RESULT_OK. The picker returns the chosen path under the
            // same "folder" extra it was given.
            String folder = data.getStringExtra("folder");
            // commit writes synchronously, so the new folder is stored before the summary changes
            // and before the next picker launch reads it.
            prefs.edit().putString("photos_folder", folder).commit();
            folderPreference.setSummary(folder);
        }
    }


 
    
}
