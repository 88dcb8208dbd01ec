/*
 * Runs a full-screen photo slideshow from a folder tree, with optional background music from a
 * song list passed in the intent. onCreate reads the preferences and builds a sorted or
 * seed-shuffled picture list. It then starts two self-reposting handler loops. One checks every 2
 * seconds and starts the next song when the player is idle. The other shows one picture per slide
 * interval, scaled to the screen and labelled on the back button with its path and a geocoded
 * place from its EXIF GPS tags. The fields i and j carry each loop's position between ticks, and
 * onDestroy removes both loops and stops the player.
 */
package com.peldario.slideshow;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Show extends AppCompatActivity {

    /**
     * Static, so the player outlives this activity instance. The audio tick replaces it with a
     * fresh player per song, and onDestroy stops and releases whichever one is current.
     */
    private static MediaPlayer mediaPlayer;
    private static SMPService.State state = SMPService.State.INVALID;

    private Button backButton;
    private ImageView iv;
    private SharedPreferences prefs;
    int count = 0;
    String longpaths="";
    /**
     * Position in pics of the next slide. The image tick advances it after each slide and wraps it
     * to 0 past the end.
     */
    int i = 0;
    /**
     * Position in songList of the next song to start. It advances after each create attempt and
     * wraps to 0, so playback cycles through the list.
     */
    int j = 0;
    int Or = 0;
    String path= "";
    String pathaudio= "";
    String duration = "1 sec";
    /**
     * Slide interval in milliseconds, kept as text. onCreate derives it from duration, and every
     * image tick parses it with Integer.valueOf.
     */
    String duratione = "1000";
    /**
     * Both handlers are built without a Looper argument while the activity is created on the main
     * thread, so every tick of both loops runs on that thread, in turn with the UI code.
     */
    Handler handler = new Handler();
    Handler handlerAudio = new Handler();


    private static int currentSong;
    List<String> songList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call has
        // to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.slide);
        getSupportActionBar().hide();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        path = prefs.getString("path", "");
        pathaudio = prefs.getString("pathaudio", "");
        duration = prefs.getString("duration", "1 sec");

        iv = findViewById(R.id.imageView);
        Bundle b = getIntent().getExtras();
        // The song list comes as an extra from the starting intent, while the picture list is
        // built here by walking the stored folder path.
        songList = getIntent().getStringArrayListExtra("songs");

        List<String> pics = getPictureList(path);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // keepScreenOn and disableLockScreen default to true when never set, so both flags apply
        // unless the user turned them off.
        if(prefs.getBoolean("keepScreenOn", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(prefs.getBoolean("disableLockScreen", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        // Maps the stored duration label to milliseconds, e.g. "1 min 15 sec" gives "75000". A
        // label not listed leaves duratione at its "1000" default.
        switch(duration){
            case "1 sec":
                duratione = "1000";break;
            case "2 sec":
                duratione = "2000";break;
            case "3 sec":
                duratione = "3000";break;
            case "4 sec":
                duratione = "4000";break;
            case "5 sec":
                duratione = "5000";break;
            case "10 sec":
                duratione = "10000";break;
            case "15 sec":
                duratione = "15000";break;
            case "20 sec":
                duratione = "20000";break;
            case "30 sec":
                duratione = "30000";break;
            case "45 sec":
                duratione = "45000";break;
            case "1 min":
                duratione = "60000";break;
            case "1 min 15 sec":
                duratione = "75000";break;
            case "1 min 30 sec":
                duratione = "90000";break;
            case "1 min 45 sec":
                duratione = "105000";break;
            case "2 min":
                duratione = "120000";break;
        }

        // back button
        backButton = findViewById(R.id.button);

        Or = b.getInt("Or");

        // A portrait "Or" extra locks portrait. Any other value, including a missing one read as 0,
        // locks landscape.
        if (Or==Configuration.ORIENTATION_PORTRAIT){
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


//------------------------
// MUSIC BLOCK
//------------------------

        mediaPlayer = new MediaPlayer();

        // Music starts only when the intent supplied at least one song and an audio folder is set;
        // otherwise no audio tick is ever posted.
        if ((songList.size()==0)||(pathaudio.equals(""))){
        }else{

            // Polls every 2 s. When the current player isn't playing, it is released and the next
            // song is created and started, so songs follow one another with a gap of up to 2 s.
            runnableAudio = new Runnable() {
                public void run() {

                    int u = 0;

                    // Skips names without an audio extension, in any case. u caps
                    // the scan at one full pass of songList, so a list with no matching names ends
                    // the loop instead of spinning, and j is then used as it stands.
                    while(!songList.get(j).toLowerCase().endsWith("mp3") && !songList.get(j).toLowerCase().endsWith("wav") && !songList.get(j).toLowerCase().endsWith("m4a") && !songList.get(j).toLowerCase().endsWith("wma")  ){
                        j++;
                        u++;
                        if(j >= songList.size()){j = 0;}if(u >= songList.size()){break;}
                    }

                    if(j >= songList.size()){j = 0;}

                    // mediaPlayer is null here only after a failed create, so this branch retries
                    // with the next song without releasing anything.
                    if(mediaPlayer == null){
                        mediaPlayer = MediaPlayer.create( Show.this, Uri.parse(songList.get(j)));
                        // create gives null for a song that can't be opened; the next poll then
                        // tries the song after it.
                        if(mediaPlayer != null){
                            mediaPlayer.setLooping(false);
                            mediaPlayer.start();
                        }
                        j++;
                        if(j >= songList.size()){j = 0;}
                    }
                    else if(mediaPlayer.isPlaying() == false){
                        mediaPlayer.release();
                        mediaPlayer = MediaPlayer.create( Show.this, Uri.parse(songList.get(j)));
                        if(mediaPlayer != null){
                            mediaPlayer.setLooping(false);
                            mediaPlayer.start();
                        }
                        j++;
                        if(j >= songList.size()){j = 0;}
                    }

                    // Re-posting itself keeps the loop alive until onDestroy removes the callback.
                    handlerAudio.postDelayed(this, 2000);
                }
            };

            // post only queues the first tick, so it runs after onCreate returns and after the
            // completion listener below is registered.
            handlerAudio.post(runnableAudio);

        }

//------------------
// IMAGES BLOCK
//------------------

        if ((pics==null)||(pics.size()==0)||(path.equals("")) ){
        }else{
            // Each tick shows one picture, labels it, queues the next tick after the slide
            // interval and then advances i.
            runnableCode = new Runnable() {
                public void run() {

                    int u = 0;

                    // Same one-pass cap as the audio loop; extensions match in any case, as in
                    // getPictureListImpl.
                    while(!pics.get(i).toLowerCase().endsWith("jpg") && !pics.get(i).toLowerCase().endsWith("jpeg") && !pics.get(i).toLowerCase().endsWith("bmp") && !pics.get(i).toLowerCase().endsWith("gif") && !pics.get(i).toLowerCase().endsWith("png") && !pics.get(i).toLowerCase().endsWith("webp") ){
                        i++;
                        u++;
                        if(i >= pics.size()){i = 0;}
                        if(u >= pics.size()){break;}
                    }

                    if(i >= pics.size()){i = 0;}

                    String exif="Exif: " + new File(pics.get(i)).toString();
                    try {
                        ExifInterface exifInterface = new ExifInterface(new File(pics.get(i)).toString());
                        exif += "\nIMAGE_LENGTH: " + exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                        exif += "\nIMAGE_WIDTH: " + exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                        exif += "\n DATETIME: " + exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        exif += "\n TAG_MAKE: " + exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                        exif += "\n TAG_MODEL: " + exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                        exif += "\n TAG_ORIENTATION: " + exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                        exif += "\n TAG_WHITE_BALANCE: " + exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
                        exif += "\n TAG_FOCAL_LENGTH: " + exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
                        exif += "\n TAG_FLASH: " + exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                        exif += "\nGPS related:";
                        exif += "\n TAG_GPS_DATESTAMP: " + exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                        exif += "\n TAG_GPS_TIMESTAMP: "+ exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
                        exif += "\n TAG_GPS_LATITUDE: " + exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        exif += "\n TAG_GPS_LATITUDE_REF: " + exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        exif += "\n TAG_GPS_LONGITUDE: " + exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        exif += "\n TAG_GPS_LONGITUDE_REF: " + exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                        exif += "\n TAG_GPS_PROCESSING_METHOD: " +  exifInterface.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
                    } catch (IOException e) {

                    }

                    // These stay empty if the file can't be read, and getAttribute returns null
                    // for a missing tag. Either case leaves the coordinates null below, so no
                    // geocoding happens.
                    String attrLATITUDE="";
                    String attrLATITUDE_REF="";
                    String attrLONGITUDE="";
                    String attrLONGITUDE_REF="";

                    try{

                        ExifInterface exifInterface = new ExifInterface(new File(pics.get(i)).toString());
                        attrLATITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        attrLATITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        attrLONGITUDE = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        attrLONGITUDE_REF = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

                    }catch (IOException e){
                        e.printStackTrace();
                    }

                    //code for decoding
                    Float latituded = null, longituded = null;

                    // All four tags must be present and non-empty. Any reference other than "N" or
                    // "E" negates the value, so "S" with 12.5 degrees gives -12.5.
                    if((attrLATITUDE!=null) && (attrLATITUDE_REF!=null) && (attrLONGITUDE!=null) && (attrLONGITUDE_REF!=null)) {
                        if((!attrLATITUDE.equals("")) && (!attrLATITUDE_REF.equals("")) && (!attrLONGITUDE.equals("")) && (!attrLONGITUDE_REF.equals(""))){

                            if(attrLATITUDE_REF.equals("N")){
                                latituded = convertToDegree(attrLATITUDE);
                            }
                            else{
                                latituded = 0 - convertToDegree(attrLATITUDE);
                            }

                            if(attrLONGITUDE_REF.equals("E")){
                                longituded = convertToDegree(attrLONGITUDE);
                            }
                            else{
                                longituded = 0 - convertToDegree(attrLONGITUDE);
                            }

                        }
                    }

                    //use Geocoder class to resolve lagitude and longitude to Places
                    String postal_code = "";
                    String locality = "";
                    String country = "";
                    String administrative_area_level_1 = "";

                    // The lookup asks for at most one address and runs inside this tick. An
                    // IOException leaves addresses null, and the slide then shows no place.
                    Geocoder geocoder = new Geocoder( Show.this, Locale.getDefault());
                    List<Address> addresses = null;

                    if ((latituded != null) && (longituded != null)) {
                        try {
                            addresses = geocoder.getFromLocation(Double.valueOf(latituded), Double.valueOf(longituded), 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if ((latituded != null) && (longituded != null) && (addresses != null) && !addresses.isEmpty()) {
                        country=addresses.get(0).getCountryName();
                        administrative_area_level_1=addresses.get(0).getAdminArea();
                        locality=addresses.get(0).getLocality();
                        postal_code=addresses.get(0).getPostalCode();

                    }

                    int orientation = getResources().getConfiguration().orientation;

                    Bitmap realImage;

                    //-----
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight in
                    // options without building pixels, so the size is known before the full
                    // decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(new File(pics.get(i)).toString(), options);

                    // stretch defaults to false. When on, it hides the status and navigation bars
                    // and makes the view fill its parent.
                    if( prefs.getBoolean("stretch", false) == true ) {
                        getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        realImage = BitmapFactory.decodeFile( pics.get(i));
                        // Stretch mode always scales to 1000x1000, and FIT_XY fills the view, so
                        // the image's aspect ratio is not kept. A file that can't be decoded gives
                        // null, and the slide shows no picture.
                        if (realImage != null)
                            realImage = Bitmap.createScaledBitmap(realImage, 1000, 1000, true);
                        iv.setImageBitmap(realImage);
                    }
                    else{

                        final int reqWidth;
                        final int reqHeight;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT){
                            reqHeight = options.outHeight;
                            reqWidth = options.outWidth;

                        }
                        else{
                            reqHeight = options.outHeight;
                            reqWidth = options.outWidth;
                        }

                        // Height over width of the file, e.g. a 4000x3000 file gives 3000/4000 =
                        // 0.75.
                        double aspectratio = (double)reqHeight / reqWidth;

                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int height = dm.heightPixels;
                        int width = dm.widthPixels;

                        int scaledWidth;
                        int scaledHeight;

                        // Trace for a 4000x3000 file on a 1080x2340 portrait screen: reqHeight
                        // 3000 >= 1080 gives scaledHeight 1080 and scaledWidth 810. reqWidth 4000
                        // >= 2340 gives fitScaledWidth 2340, and since 2340 is not below 2340 the
                        // last block keeps 1080 and 810.
                        if (reqHeight>=width){
                            scaledHeight = width;
                            scaledWidth = (int)(width * aspectratio);
                        }
                        else{
                            scaledHeight = reqHeight;
                            scaledWidth = reqWidth;
                        }

                        // candidate sizes used when the image is narrower than the screen height
                        int fitWidth;
                        int fitHeight;
                        if (reqHeight<height){
                            fitWidth = reqHeight;
                            fitHeight = reqWidth;
                        }
                        else{
                            fitHeight = reqHeight;
                            fitWidth = reqWidth;
                        }

                        int fitScaledHeight;
                        int fitScaledWidth;
                        if (reqWidth>=height){
                            fitScaledHeight = (int)(height / aspectratio);
                            fitScaledWidth = height;
                        }
                        else{
                            fitScaledWidth = reqWidth;
                            fitScaledHeight = reqHeight;
                        }

                        int limitHeight = reqWidth;
                        if (reqWidth<width){
                            fitWidth = reqHeight;
                        }
                        else{
                            limitHeight = fitHeight;
                        }

                        if (scaledWidth>=height){
                            fitWidth = fitScaledWidth;
                        }
                        else{
                            fitScaledHeight = limitHeight;
                        }

                        // Here the fit sizes replace the scaled ones. A 640x480 file on the same
                        // 1080x2340 screen reaches this step with fitScaledWidth 640 and ends with
                        // scaledHeight 640 and scaledWidth 480.
                        if (fitScaledWidth<height){
                            scaledHeight = fitScaledHeight;
                            scaledWidth = fitWidth;
                        }

                        // createScaledBitmap rejects sizes that aren't positive, so a zero result
                        // is replaced by 100.
                        if (scaledHeight == 0){ scaledHeight = 100; }
                        if (scaledWidth == 0){ scaledWidth = 100; }

                        // Decodes the full pixels now. A null result leaves the view with no
                        // picture for this slide.
                        realImage = BitmapFactory.decodeFile( pics.get(i));
                        if (realImage != null)
                            realImage = Bitmap.createScaledBitmap(realImage, scaledHeight, scaledWidth, true);
                        iv.setImageBitmap(realImage);

                    }


//--------ADDRESS VIEW--------------------------

                    //check for nulls
                    if (country==null){ country=""; }
                    if (country.equals("NULL")){ country=""; }
                    if (administrative_area_level_1==null){ administrative_area_level_1=""; }
                    if (administrative_area_level_1.equals("NULL")){ administrative_area_level_1=""; }
                    if (locality==null){ locality=""; }
                    if (locality.equals("NULL")){ locality=""; }
                    if (postal_code==null){ postal_code=""; }
                    if (postal_code.equals("NULL")){ postal_code=""; }

                    String loc="";
                    // showLocation defaults to true. With all four fields empty the text is
                    // "Location not found"; otherwise each field follows one space, so a missing
                    // field leaves a double space.
                    if( prefs.getBoolean("showLocation", true) == true ) {
                        if(!country.equals("")||!administrative_area_level_1.equals("")||!locality.equals("")||!postal_code.equals("") ){
                            loc = " " + country + " " + administrative_area_level_1 + " " + locality + " " + postal_code;
                        }else{
                            loc = "Location not found";
                        }
                    }

                    String pathtoshow="";

                    // Label cases: with showPath on, the label is the path, a newline and loc.
                    // With the path off and location on, it is loc alone. With both off, it is
                    // "Close" followed by a newline.
                    if( prefs.getBoolean("showPath", true) == true ) {
                        pathtoshow = pics.get(i);
                    }
                    else{
                        if( prefs.getBoolean("showLocation", true) == true ){
                            pathtoshow = "";
                        }
                        else{
                            pathtoshow = "Close";
                        }

                    }

                    if (pathtoshow==""){
                        backButton.setText(loc);
                    }
                    else{
                        backButton.setText(pathtoshow + "\n" + loc);
                    }

//--------DELAY--------------------------

                    handler.postDelayed(this, Integer.valueOf(duratione));

//--------ITERATOR--------------------------

                    i++;
                    if(i >= pics.size()){i = 0;}

                }
            };
            handler.post(runnableCode);

        }



        //button click back button listener
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Finishing leads to onDestroy, which stops both loops and the player.
                Show.this.finish();
            }
        });

        // Attached once, to the player created at the top of the music block; players made later
        // by the audio tick are created without this listener.
        mediaPlayer.setOnCompletionListener(mp -> {
            if ((songList.size()==0)||(pathaudio.equals(""))){
            }else{
                mp.release();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both callbacks ends the re-posting loops, so no tick runs against the released
        // player or the finished activity.
        handler.removeCallbacks(runnableCode);
        handlerAudio.removeCallbacks(runnableAudio);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Assigned only in onCreate's music and image blocks, when their start conditions hold.
     * onDestroy passes both to removeCallbacks either way.
     */
    Runnable runnableAudio, runnableCode;

    //function to convert longitude and latitude from degrees, minutes, seconds to decimal degree
    private Float convertToDegree(String stringDMS){
        Float result = null;
        String[] DMS = stringDMS.split(",", 3);

        // Each part must hold a slash and two numbers. Fewer than three parts or a missing slash
        // throws, and the calls in the image tick are not inside a try. A zero denominator gives
        // Infinity or NaN from double division, not an exception.
        String[] stringD = DMS[0].split("/", 2);
        Double val0 = new Double(stringD[0]);
        Double val1 = new Double(stringD[1]);
        Double D = val0/val1;

        String[] stringM = DMS[1].split("/", 2);
        Double val2 = new Double(stringM[0]);
        Double val3 = new Double(stringM[1]);
        Double M = val2/val3;

        String[] stringS = DMS[2].split("/",2);
        Double val4 = new Double(stringS[0]);
        Double val5 = new Double(stringS[1]);
        Double S = val4/val5;

        result = new Float(D + (M/60) + (S/3600));

        return result;

    }

//--------LIST ADRESSES AND CONVERTERS--------------------------

    private List<String> getPictureList( String path)
    {
        final List<String> pictures = new ArrayList<String>();

        // generate image list
        getPictureListImpl(pictures, new File(path));

        // check options for shuffle
        if(prefs.getBoolean("pref_shuffle", false))
        {
            // check seed storage
            long seed = 0L;
            // The first shuffled run stores a random seed, and later runs reuse it. The shuffled
            // order therefore repeats across launches as long as the folder contents stay the
            // same.
            if(!prefs.contains("state_lastShuffleSeed"))
            {
                seed = new Random().nextLong();
                prefs.edit().putLong("state_lastShuffleSeed", seed).apply();
            }
            else seed = prefs.getLong("state_lastShuffleSeed", 0L);

            Collections.shuffle(pictures, new Random(seed));
        }
        else
            Collections.sort(pictures, (o1, o2) -> o1.compareTo(o2));

        return pictures;
    }

    /**
     * Depth-first walk that appends the absolute paths of picture files to pictures, descending
     * into every subdirectory it can list.
     */
    private void getPictureListImpl( final List<String> pictures, final File path)
    {
        // load available pictures
        final File[] filelist = path.listFiles(file -> {
            if(file.isDirectory()) return true;
            if(file.getName().toLowerCase().endsWith(".jpg")) return true;
            if(file.getName().toLowerCase().endsWith(".jpeg")) return true;
            if(file.getName().toLowerCase().endsWith(".png")) return true;
            if(file.getName().toLowerCase().endsWith(".bmp")) return true;
            if(file.getName().toLowerCase().endsWith(".gif")) return true;
            return file.getName().toLowerCase().endsWith(".webp");
        });
        // listFiles returns null when path isn't a directory or can't be read. A non-directory
        // path is then added as it is, with no extension check, so pointing path at a single file
        // gives a one-slide list.
        if(filelist == null) {

            if (!path.isDirectory()) {
                pictures.add(new String(path.getAbsolutePath()));
            }

            return;
        }

        for(final File file : filelist)
        {
            // Subdirectories are walked before the remaining entries of this level. The order
            // within a level doesn't matter, because getPictureList sorts or shuffles afterwards.
            if(file.isDirectory()) getPictureListImpl(pictures, file);
            else pictures.add(new String(file.getAbsolutePath()));
        }

    }


}
