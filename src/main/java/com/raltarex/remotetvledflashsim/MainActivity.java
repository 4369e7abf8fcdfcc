/*
 * Simulates a TV remote on screen. Every key press plays its own sound, vibrates for 100 ms and
 * starts an endlessly repeating fade-in animation on the LED image, and some keys also open a
 * dialog, run a simulated synchronisation, blink the device LED or open a second activity. A
 * synchronisation shows a progress dialog and posts a runnable on a main-thread Handler that fires
 * after 5000 ms, dismisses the dialog held in the shared pD field and picks a result from a random
 * 0 or 1; results appear through alertdia, whose retry button starts a similar cycle again.
 * flashLED posts a notification that blinks the LED blue and schedules clearLED 500 ms later, and
 * both use NOTIFICATION_ID. Ads run alongside: loadInterstitialAd replaces the interstitial,
 * onAdLoaded shows it at once, and StartAppAd gets lifecycle calls and is shown after a successful
 * retry or an interstitial error.
 */
package com.raltarex.remotetvledflashsim;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Random;

/**
 * Implements InterstitialAdListener so the activity itself gets the interstitial's callbacks;
 * loadInterstitialAd registers this as the listener, so onAdLoaded and onError below run for each
 * load it starts.
 */
public class MainActivity extends AppCompatActivity implements InterstitialAdListener {

    /**
     * Field initialisers run when the activity object is built, so this already refers to the
     * activity; every AlertDialog.Builder here and one StartAppAd.showAd call use it as their
     * window context.
     */
    Context dialogContext = this; // Get Activity Context
    /**
     * Filled in onCreate with indices 0 to 364, so the length of 365 must equal the highest index
     * plus one; an entry past the end would throw ArrayIndexOutOfBoundsException before the
     * spinner is set up.
     */
    private String[] array_spinner;
    /**
     * One player per key sound, each created once in onCreate and reused on every press. onDestroy
     * calls release on every one of them, so a player added here must also be created in onCreate
     * and added to that loop.
     */
    MediaPlayer dialSound, chirpSound, ringbackSound, dartleSound, zeroSound, oneSound, twoSound,
            treeSound, fourSound, fiveSound, sixSound, sevenSound, eightSound,
            nineSound, asteriskSound, numeralSound;
    /**
     * The LED drawing on the remote; every key handler starts a new blink animation on it, which
     * replaces whatever animation was running.
     */
    ImageView ledImage;
    /**
     * Reassigned from getSystemService on every key press before vibrate is called, so nothing
     * reads it before the first press.
     */
    Vibrator vibrator;
    int LED_NOTIFICATION_ID=0;
    /**
     * Written by the chirp key handler and by the retry button in alertdia, and read by the
     * delayed runnables; only one reference is kept, so a second synchronisation started within 5
     * s replaces it before the first runnable reads it.
     */
    ProgressDialog pD; // ezt kell kazagolni a progressbarhoz
    /**
     * Built with the activity at construction; onBackPressed and onResume forward to it, and it is
     * shown after a successful retry and when the interstitial reports an error.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    final Context context = this;
    /**
     * Shared by flashLED and clearLED; changing it in one place only leaves the LED
     * notification uncancelled.
     */
    int NOTIFICATION_ID = 1;
    /**
     * On and off times of the notification light in milliseconds. With 100 and 100 one blink cycle
     * lasts 200 ms, so in the 500 ms before clearLED cancels the notification there is room for
     * two and a half cycles.
     */
    int LED_ON_MS = 100;
    int LED_OFF_MS = 100;
    /**
     * Holds only the most recent interstitial; loadInterstitialAd destroys the old one before
     * storing a new one, and onAdLoaded and onDestroy act on whatever this refers to at that
     * moment.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, before setContentView and the findViewById calls, for
        // the activity to be set up.
        super.onCreate(savedInstanceState);

        // The StartApp SDK is initialised before the layout is set and before any ad call in this
        // class.
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        // Inflates activity_main; every findViewById below depends on it and returns null for an
        // id that this layout lacks.
        setContentView(R.layout.activity_main);

        // Starts the first interstitial load at launch; onAdLoaded shows it as soon as it arrives,
        // which may be over the remote.
        loadInterstitialAd();

        //LED
        ledImage = findViewById(R.id.imageLed);
        // The sixteen key views of the remote; each gets exactly one click listener below, paired
        // with the player created just before it.
        final ImageView bip = findViewById(R.id.bip);
        final ImageView bsinch = findViewById(R.id.bsinch);
        final ImageView boption = findViewById(R.id.boption);
        final ImageView bplay = findViewById(R.id.bplay);
        final ImageView b0 = findViewById(R.id.b0);
        final ImageView b1 = findViewById(R.id.b1);
        final ImageView b2 = findViewById(R.id.b2);
        final ImageView b3 = findViewById(R.id.b3);
        final ImageView b4 = findViewById(R.id.b4);
        final ImageView b5 = findViewById(R.id.b5);
        final ImageView b6 = findViewById(R.id.b6);
        final ImageView b7 = findViewById(R.id.b7);
        final ImageView b8 = findViewById(R.id.b8);
        final ImageView b9 = findViewById(R.id.b9);
        final ImageView bminus = findViewById(R.id.bminus);
        final ImageView bmax = findViewById(R.id.bmax);

        // Spinner Drop down elements
        array_spinner = new String[365];
        // The order of assignments is the order shown in the dropdown: position i of the spinner
        // displays array_spinner[i].
        array_spinner[0]="ACCESSHD";
        array_spinner[1]="ACER";
        array_spinner[2]="ACOUSTIC SOLUTIONS";
        array_spinner[3]="ADNOTAM";
        array_spinner[4]="ADMIRAL";
        array_spinner[5]="ADVENT";
        array_spinner[6]="AFTRON";
        array_spinner[7]="AGATH";
        array_spinner[8]="AIKO";
        array_spinner[9]="AIWA";
        array_spinner[10]="AKAI";
        array_spinner[11]="AKURA";
        array_spinner[12]="ALBA";
        array_spinner[13]="ALBATRON";
        array_spinner[14]="ALFAVIEW";
        array_spinner[15]="AMBASSADOR";
        array_spinner[16]="AMPRO";
        array_spinner[17]="ANAM";
        array_spinner[18]="ANDERSON";
        array_spinner[19]="AOC";
        array_spinner[20]="APEX";
        array_spinner[21]="AQUAVISION";
        array_spinner[22]="ARCELIK";
        array_spinner[23]="ARRIO";
        array_spinner[24]="ASTAR";
        array_spinner[25]="ASUS";
        array_spinner[26]="AUDIOSONIC";
        array_spinner[27]="AUDIOVOX";
        array_spinner[28]="AURIA";
        array_spinner[29]="AUTOVOX";
        array_spinner[30]="AUVIO";
        array_spinner[31]="AVENTURA";
        array_spinner[32]="AWA";
        array_spinner[33]="AXION";
        array_spinner[34]="BAIRD";
        array_spinner[35]="BANG AND OLUFSEN";
        array_spinner[36]="BAHUN";
        array_spinner[37]="BAUMANN MEYER";
        array_spinner[38]="BBK";
        array_spinner[39]="BEKO";
        array_spinner[40]="BENQ";
        array_spinner[41]="BLAUPUNKT";
        array_spinner[42]="BOSE";
        array_spinner[43]="BRADFORD";
        array_spinner[44]="BRONKSONIC";
        array_spinner[45]="BUSH";
        array_spinner[46]="CANDLE";
        array_spinner[47]="CARNIVALE";
        array_spinner[48]="CARVER";
        array_spinner[49]="CELCUS";
        array_spinner[50]="CCELEBRITY";
        array_spinner[51]="CELERA";
        array_spinner[52]="CELLO";
        array_spinner[53]="CHANGCHONG";
        array_spinner[54]="CHANNEL VISION";
        array_spinner[55]="CHRISTIE DIGITAL";
        array_spinner[56]="CIELO";
        array_spinner[57]="CITIZEN";
        array_spinner[58]="CLAIRTONE";
        array_spinner[59]="CLARION";
        array_spinner[60]="COBY";
        array_spinner[61]="CONIA";
        array_spinner[62]="CONRAC";
        array_spinner[63]="CONTEC";
        array_spinner[64]="CRAIG";
        array_spinner[65]="CROSLEY";
        array_spinner[66]="CROWN";
        array_spinner[67]="CURTIS INTERNATIONAL";
        array_spinner[68]="CXC";
        array_spinner[69]="CYTRON";
        array_spinner[70]="DAEWOO";
        array_spinner[71]="DANTAX";
        array_spinner[72]="DELL";
        array_spinner[73]="DENON";
        array_spinner[74]="DENSTAR";
        array_spinner[75]="DAEWOO";
        array_spinner[76]="DENVER";
        array_spinner[77]="DEVANT";
        array_spinner[78]="DEX";
        array_spinner[79]="DIGIHOME";
        array_spinner[80]="DIGIMATE";
        array_spinner[81]="DISNEY";
        array_spinner[82]="DMTEX";
        array_spinner[83]="DSE";
        array_spinner[84]="DUMONT";
        array_spinner[85]="DURABRAND";
        array_spinner[86]="DWIN";
        array_spinner[87]="DYNEX";
        array_spinner[88]="DYON";
        array_spinner[89]="E-MOTION";
        array_spinner[90]="ELECTROBAND";
        array_spinner[91]="ELECTROGRAPH";
        array_spinner[92]="ELECTROHOME";
        array_spinner[93]="ELECTRON";
        array_spinner[94]="ELEMENT";
        array_spinner[95]="ELEMBERG";
        array_spinner[96]="EMERSON";
        array_spinner[97]="EMPREX";
        array_spinner[98]="ENVISION";
        array_spinner[99]="EPSON";
        array_spinner[100]="EUROMAX";
        array_spinner[101]="EVIANT";
        array_spinner[102]="FAIRTEC";
        array_spinner[103]="FAVI ENTERTAINMENT";
        array_spinner[104]="FINLUX";
        array_spinner[105]="FISHER";
        array_spinner[106]="FOEHN AND HIRSCH";
        array_spinner[107]="FUJITSU";
        array_spinner[108]="FUNAI";
        array_spinner[109]="FUSION";
        array_spinner[110]="FUTURETECH";
        array_spinner[111]="GATEWAY";
        array_spinner[112]="GE";
        array_spinner[113]="GERICOM";
        array_spinner[114]="GFM";
        array_spinner[115]="GIBRALTER";
        array_spinner[116]="GO VIDEO";
        array_spinner[117]="GOLDSTAR";
        array_spinner[118]="GOODMANS";
        array_spinner[119]="GORENJE";
        array_spinner[120]="GRUNDIG";
        array_spinner[121]="GRUNPY";
        array_spinner[122]="HAIER";
        array_spinner[123]="HALLMARK";
        array_spinner[124]="HANNSFREE";
        array_spinner[125]="HANSEATIC";
        array_spinner[126]="HANSPREE";
        array_spinner[127]="HARMAN KARDON";
        array_spinner[128]="HARVARD";
        array_spinner[129]="HAVERMY";
        array_spinner[130]="HELIOS";
        array_spinner[131]="HISENSE";
        array_spinner[132]="HITACHI";
        array_spinner[133]="HITEKER";
        array_spinner[134]="HP";
        array_spinner[135]="HUMAX";
        array_spinner[136]="HYUNDAI";
        array_spinner[137]="I SIMPHONY";
        array_spinner[138]="I VIEW";
        array_spinner[139]="ILO";
        array_spinner[140]="INFINITY";
        array_spinner[141]="INFOCUS";
        array_spinner[142]="INITIAL";
        array_spinner[143]="INSIGNIA";
        array_spinner[144]="INTEQ";
        array_spinner[145]="IZUMI";
        array_spinner[146]="JAC";
        array_spinner[147]="JBL";
        array_spinner[148]="JCB";
        array_spinner[149]="JENSEN";
        array_spinner[150]="JVC";
        array_spinner[151]="KDS";
        array_spinner[152]="KEC";
        array_spinner[153]="KELVINATOR";
        array_spinner[154]="KENWOOD";
        array_spinner[155]="KETSMART";
        array_spinner[156]="KLH";
        array_spinner[157]="KMC";
        array_spinner[158]="KOGAN";
        array_spinner[159]="KONKA";
        array_spinner[160]="KOST";
        array_spinner[161]="KTC";
        array_spinner[162]="KTV";
        array_spinner[163]="LEGEND";
        array_spinner[164]="LEXTRON";
        array_spinner[165]="LG";
        array_spinner[166]="LLOYD";
        array_spinner[167]="LOEWE";
        array_spinner[168]="LOGIK";
        array_spinner[169]="LUXOR";
        array_spinner[170]="LXI";
        array_spinner[171]="MAG";
        array_spinner[172]="MAGNASONIC";
        array_spinner[173]="MAGNAVOX";
        array_spinner[174]="MAJESTIC";
        array_spinner[175]="MARANTZ";
        array_spinner[176]="MATSUI";
        array_spinner[177]="MATSUSHITA";
        array_spinner[178]="MAXENT";
        array_spinner[179]="MEDION";
        array_spinner[180]="MEGAPOWER";
        array_spinner[181]="MEGATRON";
        array_spinner[182]="MEI";
        array_spinner[183]="MEMOREX";
        array_spinner[184]="METZ";
        array_spinner[185]="MGA";
        array_spinner[186]="MIDLAND";
        array_spinner[187]="MINTEK";
        array_spinner[188]="MIRAI";
        array_spinner[189]="MIRRORMEDIA";
        array_spinner[190]="MITSUBISHI";
        array_spinner[191]="MVAR";
        array_spinner[192]="MONVISION";
        array_spinner[193]="MOTOROLA";
        array_spinner[194]="MOVIBEAM";
        array_spinner[195]="MT LOGIC";
        array_spinner[196]="MTC";
        array_spinner[197]="MULTITECH";
        array_spinner[198]="NAD";
        array_spinner[199]="NAXA";
        array_spinner[200]="NEC";
        array_spinner[201]="NEO";
        array_spinner[202]="NETGEAR";
        array_spinner[203]="NETTV";
        array_spinner[204]="NEXUS";
        array_spinner[205]="NKKO";
        array_spinner[206]="NIKO";
        array_spinner[207]="NOKI";
        array_spinner[208]="NORCENT";
        array_spinner[209]="NORMENDE";
        array_spinner[210]="NTC";
        array_spinner[211]="NUVISION";
        array_spinner[212]="ODYS";
        array_spinner[213]="OK";
        array_spinner[214]="OKLAND";
        array_spinner[215]="OKI";
        array_spinner[216]="OLEVIA";
        array_spinner[217]="ONIDA";
        array_spinner[218]="ONIX";
        array_spinner[219]="ONWA";
        array_spinner[220]="OPTIMUS";
        array_spinner[221]="OPTOMA";
        array_spinner[222]="OPTONICA";
        array_spinner[223]="ORAVA";
        array_spinner[224]="ORION";
        array_spinner[225]="PALSONIC";
        array_spinner[226]="PANASONIC";
        array_spinner[227]="PANAVOX";
        array_spinner[228]="PANTEL";
        array_spinner[229]="PDI";
        array_spinner[230]="PENNEY";
        array_spinner[231]="PETTERS";
        array_spinner[232]="PHILCO";
        array_spinner[233]="PHILIPS";
        array_spinner[234]="PILOT";
        array_spinner[235]="PIONNER";
        array_spinner[236]="PLANAR";
        array_spinner[237]="POLAROID";
        array_spinner[238]="POLYTRON";
        array_spinner[239]="PORTLAND";
        array_spinner[240]="PRIMA";
        array_spinner[241]="PRINCETON";
        array_spinner[242]="PRISM";
        array_spinner[243]="PROSCAN";
        array_spinner[244]="PROSONIC";
        array_spinner[245]="PROTON";
        array_spinner[246]="PROVIEW";
        array_spinner[247]="PYLE";
        array_spinner[248]="Q MEDIA";
        array_spinner[249]="QBELL";
        array_spinner[250]="QASAR";
        array_spinner[251]="RADIOSHACK";
        array_spinner[252]="RCA";
        array_spinner[253]="REALISTIC";
        array_spinner[254]="RECCO";
        array_spinner[255]="RELISYS";
        array_spinner[256]="RHAPSODY";
        array_spinner[257]="ROADSTAR";
        array_spinner[258]="ROLSEN";
        array_spinner[259]="RUNCO";
        array_spinner[260]="SABA";
        array_spinner[261]="SABRE";
        array_spinner[262]="SALORA";
        array_spinner[263]="SAMPO";
        array_spinner[264]="SAMSUNG";
        array_spinner[265]="SANSUI";
        array_spinner[266]="SANYO";
        array_spinner[267]="SCEPTRE";
        array_spinner[268]="SHAUB LORENZ";
        array_spinner[269]="SCOTCH";
        array_spinner[270]="SCOT";
        array_spinner[271]="SEARS";
        array_spinner[272]="SEG";
        array_spinner[273]="SEIKI";
        array_spinner[274]="SEIKON";
        array_spinner[275]="SENCOR";
        array_spinner[276]="SEURA";
        array_spinner[277]="SHARP";
        array_spinner[278]="SHOWNIK";
        array_spinner[279]="SIGMAC";
        array_spinner[280]="SIGNET";
        array_spinner[281]="SILVA SCHNEIDER";
        array_spinner[282]="SILVERCREST";
        array_spinner[283]="SIMPSON";
        array_spinner[284]="SITRONICS";
        array_spinner[285]="SKYWORTH";
        array_spinner[286]="SONIQ";
        array_spinner[287]="SONY";
        array_spinner[288]="SONYQER";
        array_spinner[289]="SOUNDESIGN";
        array_spinner[290]="SOVA";
        array_spinner[291]="SOYO";
        array_spinner[292]="SPECTRONIQ";
        array_spinner[293]="SQUAREVIEW";
        array_spinner[294]="SSS";
        array_spinner[295]="STARLITE";
        array_spinner[296]="SUNBRIGHT";
        array_spinner[297]="SUNGOO";
        array_spinner[298]="SUNIA";
        array_spinner[299]="SUNNY";
        array_spinner[300]="SUPERSCAN";
        array_spinner[301]="SUPERSONIC";
        array_spinner[302]="SUPREME";
        array_spinner[303]="SVA";
        array_spinner[304]="SYLVANIA";
        array_spinner[305]="SYMPHONIC";
        array_spinner[306]="SYNTAX";
        array_spinner[307]="TANDY";
        array_spinner[308]="TARGA";
        array_spinner[309]="TATUNG";
        array_spinner[310]="TCL";
        array_spinner[311]="TEAC";
        array_spinner[312]="TECHNICS";
        array_spinner[313]="TECHNIKA";
        array_spinner[314]="TECHNISAT";
        array_spinner[315]="TECHVIEW";
        array_spinner[316]="TECHWOOD";
        array_spinner[317]="TECO";
        array_spinner[318]="TEDELEX";
        array_spinner[319]="TEKNIKA";
        array_spinner[320]="TELEFUNKEN";
        array_spinner[321]="TELESYSTEM";
        array_spinner[322]="TEST";
        array_spinner[323]="TEVION";
        array_spinner[324]="THES";
        array_spinner[325]="THOMAS";
        array_spinner[326]="THOMSON";
        array_spinner[327]="THFT";
        array_spinner[328]="TIVO";
        array_spinner[329]="TMK";
        array_spinner[330]="TNCI";
        array_spinner[331]="TOPCON";
        array_spinner[332]="TOSHIBA";
        array_spinner[333]="TOSONIC";
        array_spinner[334]="TRUTECH";
        array_spinner[335]="UMC";
        array_spinner[336]="UNITED";
        array_spinner[337]="UNIVERSUM";
        array_spinner[338]="UPSTAR";
        array_spinner[339]="VENTUREER";
        array_spinner[340]="VEON";
        array_spinner[341]="VESTEL";
        array_spinner[342]="VICTOR";
        array_spinner[343]="VIDEOCON";
        array_spinner[344]="VIDIKRON";
        array_spinner[345]="VIDTECH";
        array_spinner[346]="VIEWPIA";
        array_spinner[347]="VIEWSONIC";
        array_spinner[348]="VIMAX";
        array_spinner[349]="VIORE";
        array_spinner[350]="VISTRON";
        array_spinner[351]="VIVITEK";
        array_spinner[352]="VIVO";
        array_spinner[353]="VIZIO";
        array_spinner[354]="WANSA";
        array_spinner[355]="WARDS";
        array_spinner[356]="WATSON";
        array_spinner[357]="WAYCON";
        array_spinner[358]="WESTINGHOUSE";
        array_spinner[359]="WHARFEDALE";
        array_spinner[360]="WINBOOK";
        array_spinner[361]="WISE";
        array_spinner[362]="XORO";
        array_spinner[363]="YAMAHA";
        array_spinner[364]="ZENITH";

        // The brand dropdown; nothing in this class reads its selection, so picking a brand
        // changes nothing else.
        final Spinner spinner = findViewById(R.id.spinner1);

        // Application of the Array to the Spinner
        final ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, array_spinner);

        spinner.setAdapter(spinnerArrayAdapter);

        // Each player is created right before the listener that starts it, and all of them are
        // created before onCreate returns, so no click can reach a null player.
        dialSound = MediaPlayer.create(this, R.raw.dial);
        // Java assertions run only when enabled; with them off, a missing view shows up instead as
        // a NullPointerException on the next line.
        assert bip != null;
        // IP key: sound, vibration, a text-entry dialog, the LED notification blink and the
        // on-screen LED animation, all in one press.
        bip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialSound.start();

                // Opens the text-entry dialog titled with the tvipconfig string; the second
                // argument is passed as given.
                alertdiax(getString(R.string.tvipconfig), "a");
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Vibrates for 100 ms; the same call and duration appear in every key handler and
                // in the retry button.
                vibrator.vibrate(100);
/**
 This function will fire off an LED notification with our
 status LED preferences
 */
                flashLED();

                // A new Animation is loaded on each press; setting INFINITE repeat keeps the LED
                // image fading in until another startAnimation replaces it.
                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        chirpSound = MediaPlayer.create(this, R.raw.chirpp);
        assert bsinch != null;
        // Sync key: shows a progress dialog for 5 s, then reports a random success or failure.
        bsinch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chirpSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                // ProgressDialog.show builds and displays the dialog at once and returns it;
                // storing it in pD is what lets the delayed runnable dismiss it.
                pD = ProgressDialog.show(MainActivity.this, getString(R.string.sincronowdos), getString(R.string.perat));
                // A Handler made with no arguments binds to the thread that builds it, here the
                // main thread, so run() later executes on the UI thread and may touch views and
                // dialogs.
                android.os.Handler handler = new android.os.Handler();
                // This runs on the main thread once the 5000 ms delay ends. It reads the pD field
                // at that moment, so it dismisses whichever progress dialog pD refers to then. If
                // the activity is destroyed by then, its window is gone and nothing is shown.
                Runnable r = new Runnable() {
                    public void run() {
                        if (isDestroyed()) return;
                        // Dismisses the progress dialog before the result dialog is built, so the
                        // two are never on screen together.
                        pD.dismiss();

                        Random random = new Random();
                        int range = 2;
                        // nextInt(2) returns 0 or 1 with equal odds and adding 0 leaves that range
                        // unchanged; for example a draw of 0 takes the failure branch, a draw of 1
                        // the success branch.
                        int randomNum = random.nextInt(range) + 0; // intervalum

                        if (randomNum == 0) {
                            // Failure result; alertdia gives it a retry button that runs the
                            // synchronisation cycle again.
                            alertdia(getString(R.string.errorsincdos), getString(R.string.cantsincdos));
                        } else {
                            // Success result, which also restarts the LED animation; this dialog
                            // offers the same retry button as the failure one.
                            alertdia(getString(R.string.telrsincro), getString(R.string.telesincrook));
                            Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                            blink.setRepeatCount(Animation.INFINITE);

                            ledImage.startAnimation(blink);
                        }
                    }
                };
                // The runnable fires about 5000 ms after the click, unless the activity is
                // destroyed first, which the isDestroyed check covers.
                handler.postDelayed(r, 5000); // 5mp
            }
        });

        ringbackSound = MediaPlayer.create(this, R.raw.ringback);
        assert boption != null;
        // Option key: opens the connection-type chooser and at the same time reloads the
        // interstitial.
        boption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringbackSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                alertdiamenux(getString(R.string.choose));
                // Called after the dialog is shown; the old interstitial is destroyed and the new
                // one is shown over the chooser once it loads.
                loadInterstitialAd();

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        dartleSound = MediaPlayer.create(this, R.raw.dartle6);
        assert bplay != null;
        // Play key: opens the play dialog, whose only button reloads the interstitial.
        bplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dartleSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                alertdiaplay(getString(R.string.playmenu));

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        zeroSound = MediaPlayer.create(this, R.raw.zero);
        assert b0 != null;
        // Digit keys 0 to 9 only give feedback: sound, 100 ms vibration and the LED animation,
        // with no other effect.
        b0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts this key's clip from its player; the same player is reused on each press
                // of this key.
                zeroSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                // Same animation setup as every other key, so pressing any key restarts the LED
                // pulse from its first frame.
                ledImage.startAnimation(blink);
            }
        });

        oneSound = MediaPlayer.create(this, R.raw.one);
        assert b1 != null;
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oneSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        twoSound = MediaPlayer.create(this, R.raw.two);
        assert b2 != null;
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twoSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        treeSound = MediaPlayer.create(this, R.raw.tree);
        assert b3 != null;
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                treeSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        fourSound = MediaPlayer.create(this, R.raw.four);
        assert b4 != null;
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fourSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        fiveSound = MediaPlayer.create(this, R.raw.five);
        assert b5 != null;
        b5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fiveSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                // Unlike the other digit keys, key 5 also destroys the current interstitial and
                // starts a new load, which is shown as soon as it arrives.
                loadInterstitialAd();

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        sixSound = MediaPlayer.create(this, R.raw.six);
        assert b6 != null;
        b6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sixSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        sevenSound = MediaPlayer.create(this, R.raw.seven);
        assert b7 != null;
        b7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sevenSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        eightSound = MediaPlayer.create(this, R.raw.eight);
        assert b8 != null;
        b8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eightSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        nineSound = MediaPlayer.create(this, R.raw.nine);
        assert b9 != null;
        b9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nineSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        asteriskSound = MediaPlayer.create(this, R.raw.asterisc);
        assert bminus != null;
        // The minus key gives the same feedback as a digit key, using the asterisk clip.
        bminus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asteriskSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);

                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

        numeralSound = MediaPlayer.create(this, R.raw.numeral);
        assert bmax != null;
        // The max key opens the second activity and still plays its sound, vibrates and animates,
        // because startActivity returns at once and this activity keeps running until it is
        // paused.
        bmax.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(MainActivity.this, MainActivity2.class);
                startActivity(myIntent);
                // Applied to the transition just started, so it must follow startActivity; the new
                // screen slides in from the left as this one slides out to the right.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                numeralSound.start();
                //Vibracio
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                vibrator.vibrate(100);
                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                blink.setRepeatCount(Animation.INFINITE);

                ledImage.startAnimation(blink);
            }
        });

    }

    /**
     * Shows a result dialog that cannot be dismissed with back or outside taps. Its retry button
     * runs another 5 s synchronisation whose outcome comes back through this same method, so the
     * cycle repeats until the Ok button is chosen.
     */
    private void alertdia(String dtitle, String dmess) {
        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                dialogContext);
        // set title
        dialogBuilder.setTitle(dtitle);
        // setCancelable(false) leaves the two buttons as the only way to close the dialog.
        dialogBuilder.setMessage(dmess)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.reintenta),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Retry gives the same feedback as a key press, using the dial
                                // sound, before the new wait begins.
                                dialSound.start();
                                //Vibracio
                                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                                vibrator.vibrate(100);
                                Animation blink = AnimationUtils.loadAnimation(MainActivity.this, R.anim.fadein);
                                blink.setRepeatCount(Animation.INFINITE);

                                // Restart the animation
                                ledImage.startAnimation(blink);
                                // Overwrites pD with a new progress dialog, which the runnable
                                // posted below dismisses after 5 s.
                                pD = ProgressDialog.show(MainActivity.this, getString(R.string.sincro), getString(R.string.sincrowait));
                                android.os.Handler handler = new android.os.Handler();
                                Runnable r = new Runnable() {
                                    public void run() {
                                        // Returns before touching pD or building a dialog once the
                                        // activity is destroyed, since a dialog needs a live
                                        // activity window.
                                        if (isDestroyed()) return;
                                        pD.dismiss();
                                        Random random = new Random();
                                        int range = 2;
                                        // Same 0 or 1 draw as the sync key: 0 leads to the failure
                                        // dialog, 1 to the success dialog and a StartApp ad.
                                        int randomNum = random.nextInt(range) + 0; // intervalum

                                        if (randomNum == 0) {
                                            // Calling alertdia again gives this new failure dialog
                                            // its own retry button, so the loop can go on for any
                                            // number of rounds.
                                            alertdia(getString(R.string.errorsincro), getString(R.string.cantsincro));
                                        } else {
                                            // The success dialog is shown first, then
                                            // startAppAd.showAd is called with the activity
                                            // context, so the ad can cover the dialog.
                                            alertdia(getString(R.string.tvsincro), getString(R.string.tvsincrook));
                                            // Start an Ad
                                            startAppAd.showAd(dialogContext);
                                        }
                                    }
                                };
                                // The result runnable is queued 5000 ms ahead before this dialog
                                // closes.
                                handler.postDelayed(r, 5000); // 5mp

                                // Closing this dialog doesn't cancel the task already posted, so
                                // the result dialog still appears 5 s later while the activity lives.
                                dialog.dismiss();
                            }
                        }).setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    // The Ok button ends the retry loop, because no runnable is posted from this
                    // branch.
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close the dialog box
                        // and do nothing
                        dialog.cancel();
                    }
                });
        // Create alert dialog
        AlertDialog alertDialog = dialogBuilder.create();
        // show alert dialog
        alertDialog.show();
    }

    /**
     * Dialog with a single text field and two buttons. Both buttons only close the dialog; the
     * dmess argument is not shown.
     */
    private void alertdiax(String dtitle, String dmess) {
        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                dialogContext);
        // set title
        dialogBuilder.setTitle(dtitle);
        // Built with the activity as context and set as the dialog's only content view.
        final EditText input = new EditText(this);
        dialogBuilder.setView(input);
        // Not cancelable, so back presses and outside taps leave it open until a button is
        // pressed.
        dialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.guarda),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        }).setNegativeButton(getString(R.string.closedos),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close the dialog box
                        // and do nothing
                        dialog.cancel();
                    }
                });
        // Create alert dialog
        AlertDialog alertDialog = dialogBuilder.create();
        // show alert dialog
        alertDialog.show();
    }

    /**
     * Dialog holding a dropdown of four connection types; both buttons only close it.
     */
    private void alertdiamenux(String dtitle) {
        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                dialogContext);
        // set title
        dialogBuilder.setTitle(dtitle);

        // Spinner
        String[] items = new String[]{"Bluetooth ", "Wifi", getString(R.string.infrared), "Cable"};
        // Three items are fixed text and the infrared label comes from resources; each appears as
        // one row in the dropdown.
        final ArrayAdapter<String> adp = new ArrayAdapter<String>(MainActivity.this, android.R.layout.simple_spinner_item, items);
        // Set the ArrayAdapter (ad) data on the
        // Spinner which binds data to spinner
        Spinner sp = new Spinner(MainActivity.this);

        // A Spinner built in code with the activity context, shown as the dialog's whole body
        // through setView.
        sp.setAdapter(adp);

        // Replaces the dialog's content area with the dropdown, so no message text is set.
        dialogBuilder.setView(sp);
        dialogBuilder.setCancelable(false)
                .setPositiveButton(getString(R.string.savedos),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton(getString(R.string.close),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close the dialog box
                        // and do nothing
                        dialog.cancel();
                    }
                });
        // Create alert dialog
        AlertDialog alertDialog = dialogBuilder.create();
        // show alert dialog
        alertDialog.show();
    }

    /**
     * Dialog with one positive button and no negative button; with setCancelable(false) that
     * button is the only way out, and it also reloads the interstitial.
     */
    private void alertdiaplay(String dtitle) {
        // build alert dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                dialogContext);
        // set title
        dialogBuilder.setTitle(dtitle);
        // Message text comes from the sincrobef string, and the dialog cannot be closed by back or
        // outside taps.
        dialogBuilder.setMessage(getString(R.string.sincrobef)).setCancelable(false)
                .setPositiveButton(getString(R.string.guardatres),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Load an interstitial ad, shown once loaded
                                loadInterstitialAd();
                                // The dialog is dismissed after the load starts; the ad shows
                                // later, once onAdLoaded fires.
                                dialog.dismiss();
                            }
                        });
        // Create alert dialog
        AlertDialog alertDialog = dialogBuilder.create();
        // show alert dialog
        alertDialog.show();
    }

    /**
     * This function is where we create the blinking LED notification.
     */
    void flashLED() {
        // The system NotificationManager, used both to register the channel and to post the LED
        // notification.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification needs a channel, which sets the LED colour; it stays silent.
        if (Build.VERSION.SDK_INT >= 26) {
            // The id "led" must match the one given to NotificationCompat.Builder below, or on
            // Android 8 and later the notification has no registered channel.
            NotificationChannel channel = new NotificationChannel("led", getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            // On Android 8 and later the light is controlled by the channel, so lights are enabled
            // here and not only on the notification object.
            channel.enableLights(true);
            channel.setLightColor(Color.BLUE);
            // Clearing the channel sound keeps the LED blink silent.
            channel.setSound(null, null);
            nm.createNotificationChannel(channel);
        }
        // Below Android 8 NotificationCompat ignores the channel id and the light fields set next
        // control the LED.
        Notification notification = new NotificationCompat.Builder(this, "led").setSmallIcon(R.drawable.led).build();
        // Blue, matching the channel's light colour, so older and newer versions blink the same
        // colour.
        notification.ledARGB = Color.BLUE;    // Color for the lightning
        // Assigning with = replaces any flags that build() set, leaving FLAG_SHOW_LIGHTS as the
        // only flag.
        notification.flags = Notification.FLAG_SHOW_LIGHTS;
        notification.ledOnMS = LED_ON_MS;   //Time to show led on
        notification.ledOffMS = LED_OFF_MS;   //Time to hide led
        // Posting again with the same id replaces the existing notification and does not add a
        // second one.
        nm.notify(NOTIFICATION_ID, notification);

        // A new main-thread Handler is made for each flash; each flash schedules its own cancel.
        android.os.Handler mCleanLedHandler = new android.os.Handler();
        Runnable cancelLedRunnable = new Runnable() {
            @Override
            public void run() {
                clearLED();
            }
        };
        // clearLED runs 500 ms later. Flashes at 0 and 300 ms post cancels at 500 and 800 ms; the
        // first cancel already removes the notification posted at 300 ms, and the second finds
        // nothing.
        mCleanLedHandler.postDelayed(cancelLedRunnable, 500);
    }

    /**
     * Cancels by the same ID flashLED posts under, so the two must stay equal for the LED
     * notification to be removed.
     */
    void clearLED() {
        // Fetched again here because clearLED is also called from onDestroy, apart from any flash.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification with this id if present; if none is showing, the call does
        // nothing.
        nm.cancel(NOTIFICATION_ID);
    }

    /// StartApp
    @Override
    public void onBackPressed() {
        // StartApp gets the back press before super.onBackPressed, which finishes this activity.
        startAppAd.onBackPressed();

        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super.onResume, once the activity is back in the foreground.
        startAppAd.onResume();
    }

    @Override
    public void onPause() {
        // Only the superclass runs here; no ad or sound state is paused.
        super.onPause();
    }


    /// StartApp

    /// FBAds
    // Instantiate an InterstitialAd object.
    private void loadInterstitialAd() {
        // Each call destroys the previous ad object, builds a new one and starts a fresh load,
        // replacing the reference in the field. This activity receives all of its callbacks.
        if (interstitialAd != null) {
            // Destroys the previous ad object before the field is replaced, so only one
            // interstitial is held at a time.
            interstitialAd.destroy();
        }
        // Builds the interstitial with the activity as context and the placement id string given
        // here.
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(this);
        // Load a new interstitial ad
        interstitialAd.loadAd();
    }

    // Show the ad when it's loaded
    @Override
    public void onAdLoaded(Ad ad) {
        // Shows the interstitial as soon as it finishes loading. Only the latest request, the one
        // in the field, is still alive to load.
        interstitialAd.show();
    }

    // Clean up the ad when finished
    @Override
    protected void onDestroy() {
        // Null check covers the case of loadInterstitialAd never having run, although onCreate
        // calls it.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Removes the LED notification in case the 500 ms cancel has not run yet when the activity
        // is destroyed.
        clearLED();
        // Frees the key sounds' players.
        for (MediaPlayer sound : new MediaPlayer[]{dialSound, chirpSound, ringbackSound, dartleSound,
                zeroSound, oneSound, twoSound, treeSound, fourSound, fiveSound, sixSound, sevenSound,
                eightSound, nineSound, asteriskSound, numeralSound}) {
            // Each of the sixteen players is released here and cannot be started again afterwards;
            // releasing before super.onDestroy frees them while the activity is still being torn
            // down.
            sound.release();
        }
        // super.onDestroy goes last, after the ad, the notification and the players are cleaned
        // up.
        super.onDestroy();
    }

    /**
     * When the interstitial fails to load or show, a StartApp ad is shown in its place.
     */
    @Override
    public void onError(Ad ad, AdError error) {
        // Ad error callback
        startAppAd.showAd(this);
    }

    /**
     * Required by InterstitialAdListener; clicks need no handling here.
     */
    @Override
    public void onAdClicked(Ad ad) {
        // Ad clicked callback
    }

    /**
     * Required by the interface; impressions are not recorded by this class.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        // Ad impression logged callback
    }

    /**
     * Required by the interface; nothing changes when the interstitial appears.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Interstitial displayed callback
    }

    /**
     * Required by the interface; no new ad is requested after dismissal, only from the key and
     * dialog handlers that call loadInterstitialAd.
     */
    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Interstitial dismissed callback
    }
    /// FBAds

}
