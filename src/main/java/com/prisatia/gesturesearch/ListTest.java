/*
 * Hosts gesture search over installed apps and contacts, switched by two tabs, with a
 * GestureListView placed inside the recognition list holder. The first creation in a process loads
 * sample gestures from a raw resource into a static matcher, which later instances reuse. The
 * contacts adapter stays null until READ_CONTACTS is granted, so both tab 1 and the permission
 * result check for it before installing it. Startup also sets the handler that
 * SideLaunchButtonService polls through, then asks for overlay permission where the platform needs
 * it and starts that service.
 */
package com.prisatia.gesturesearch;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Stack;

public class ListTest extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Request code sent with the overlay settings screen and matched in onActivityResult.
     */
    int overlayRequestCode = 101;
    ImageButton backtrackButton;
    FrameLayout recogListHolder;
    ImageButton hideSidebarButton;
    TextView recognitionTextView;
    GestureListView searchLayout;
    TabLayout tabLayout;
    ContactsAdapter contactsAdapter;
    AppSearchAdapter appsAdapter;

    /**
     * Static, so the gesture data is parsed once per process; onCreate builds it only while it is
     * still null.
     */
    static GestureMatcher recognizer = null;

    /**
     * With no overlay permission, shows an explanation and opens the system settings screen for
     * this package, and the outcome comes back through onActivityResult. With permission already
     * held, starts the side-button service directly.
     */
    @TargetApi(23)
    final void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Intent overlayPermissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                        Uri.parse("package:" + getPackageName()));
            String toastText = "Grant permission for making sidebar overlay? " +
                    "Side bar lets you quickly launch gesture search by " +
                    "simply tapping the right end of your screen.";
            Toast.makeText(this, toastText, Toast.LENGTH_LONG).show();
            startActivityForResult(overlayPermissionIntent, overlayRequestCode);
        }
        else {
            startService(new Intent(this, SideLaunchButtonService.class));
        }
    }

    /**
     * onRequestPermissionsResult matches the literal 123 rather than this field, so the two must
     * change together.
     */
    int readContactsRequestCode = 123;

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == overlayRequestCode) {
            if (Settings.canDrawOverlays(this)){
                startService(new Intent(this, SideLaunchButtonService.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_test);
        // These lookups must follow setContentView, which inflates the views they find.
        recognitionTextView = ((TextView)findViewById(R.id.recognitionText));
        backtrackButton = ((ImageButton)findViewById(R.id.backtrack_button));
        recogListHolder = ((FrameLayout)findViewById(R.id.recog_list_holder));
        tabLayout = ((TabLayout)findViewById(R.id.tab_layout));
        hideSidebarButton = ((ImageButton)findViewById(R.id.hide_sidebar_button));

        tabLayout.setOnTabSelectedListener(
                this);
        backtrackButton.setOnClickListener(
                new BackClickListener(this));
        hideSidebarButton.setOnClickListener(new SideBarClickListener(this));

        if (recognizer == null) {
            ArrayList<CharSample> characters = new ArrayList<CharSample>();

            // Parses the bundled gesture samples; each is boxed and normalized below before the
            // matcher is built from all of them.
            InputStream dataStream = getResources().openRawResource(R.raw.chardmp1);
            characters = CharSample.loadGesturesFromStream(dataStream);
            int []letterCounts = new int[26];
            String loaded = "";
            for (CharSample sample : characters) {
                sample.setBox(sample.computeBox());
                sample.normalize();
                // Only single capital letters are counted, so letterCounts indexes 0 to 25 via
                // charAt(0) - 'A'.
                if(sample.label.matches("[A-Z]")){
                    letterCounts[sample.label.charAt(0)-'A']++;
                }
            }
            // Builds one entry per letter, for example 3 samples of A give "3: A   ".
            for(int iter = 0; iter < 26; iter++){
                loaded += letterCounts[iter] + ": " + (char)(iter+'A') + "   ";
            }
            // The matcher receives every loaded sample, including any whose label is not a single
            // capital letter.
            recognizer = new GestureMatcher(characters);
        }

        recogListHolder = (FrameLayout) findViewById(R.id.recog_list_holder);

        String permissionString = Manifest.permission.READ_CONTACTS;
        int myPid = Process.myPid();
        int myUid = Process.myUid();


        // The condition needs both a missing permission and API 23 or later; on older versions the
        // else branch always builds the contacts adapter.
        if (checkPermission(permissionString, myPid,
                myUid) != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= 23) {
            // The toast explains the request only when the rationale call returns true; the
            // request itself is always issued.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permissionString)) {
                Toast.makeText(this, "Grant permission to read contacts.",
                        Toast.LENGTH_LONG)
                        .show();
            }
            // The answer arrives in onRequestPermissionsResult; until then contactsAdapter is null
            // and is passed to GestureListView as null.
            ActivityCompat.requestPermissions(this,
                    new String[]{permissionString},
                    readContactsRequestCode);

        }
        else {
            contactsAdapter = new ContactsAdapter(getBaseContext());
        }
        // The apps adapter is always built and installed first, matching tab 0 as the starting
        // tab.
        appsAdapter = new AppSearchAdapter(getBaseContext());

        searchLayout = new GestureListView(getBaseContext(), contactsAdapter,
                recognizer);
        searchLayout.setSearchAdapter(appsAdapter);
        ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.MATCH_PARENT);
        searchLayout.setLayoutParams(layParams);
        searchLayout.setRecognitionTextView(recognitionTextView);
        recogListHolder.addView(searchLayout);

        // The service's poll task posts to this handler from its timer thread, so it is created
        // here on the main thread and before the service is started further down.
        SideLaunchButtonService.uiHandler = new Handler();

        String toastText = "Write block english letters one at a time. ";
        Toast.makeText(this, toastText,
                       Toast.LENGTH_LONG).show();
        // Overlay permission only has to be requested on API 23 and later; earlier versions start
        // the service without asking.
        if (Build.VERSION.SDK_INT >= 23) {
            requestOverlayPermission();
        }
        else {
            startService(new Intent(this, SideLaunchButtonService.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Case 123 is the contacts request. On a grant the adapter is built, but it is
            // installed only if the contacts tab (position 1) is selected at that moment;
            // otherwise tab 1 installs it on its next selection.
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    contactsAdapter = new ContactsAdapter(getBaseContext());
                    if(tabLayout.getSelectedTabPosition() == 1){
                        searchLayout.setSearchAdapter(contactsAdapter);
                        contactsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Resets the search history, recognized text and the filter of the adapter still installed,
     * and only then installs the adapter for the new tab. For tab 1 with no contacts adapter yet,
     * it requests the permission and selects tab 0, which calls back into this method and installs
     * the apps adapter.
     */
    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // clear the current query and recognized letters
        searchLayout.history = new Stack<>();
        searchLayout.recognized = "";
        searchLayout.adapter.setFilter(searchLayout.recognized);
        if (searchLayout.recognitionView != null) {
            searchLayout.recognitionView.setText("");
        }
        if(tab.getPosition() == 0){
            searchLayout.setSearchAdapter(appsAdapter);
            appsAdapter.notifyDataSetChanged();
        }
        if(tab.getPosition() == 1){
            if(contactsAdapter != null){
                searchLayout.setSearchAdapter(contactsAdapter);
                contactsAdapter.notifyDataSetChanged();
            }
            else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {
                    Toast.makeText(this, "Grant permission to read contacts.",
                            Toast.LENGTH_LONG)
                         .show();
                }
                ActivityCompat.requestPermissions(this, new
                                                String[]{Manifest.permission.READ_CONTACTS},
                                                readContactsRequestCode);
                Toast.makeText(this, "Grant permission to read contacts.",
                               Toast.LENGTH_LONG)
                        .show();
                tabLayout.getTabAt(0).select();
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
