/*
 * Shows up to twenty saved favourites as buttons, each of which sends an HTTP zap request to a
 * receiver, and lets the user delete favourites. onCreate loads the login, vibrate flag, address
 * and favourites from SharedPreferences into fields and favArr. It picks the request path from
 * MainActivity.enigmaVersion. setFavButtons then binds each non-empty slot to a button whose tap
 * passes ip + enigmaCommand + code to controlTV, which queues the GET on a background thread. The
 * edit button calls showDeleteBtns; a delete clears a slot in favArr only, and storeValues writes
 * the compacted list back on Done and on every onPause and onStop. Horizontal flings, fed through
 * gDetector from onTouchEvent, leave for MainActivity or FirstActivity.
 */
package com.mitenia.dbrc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own gesture listener: gDetector is built with this as the listener, so the
 * on* gesture callbacks below are called from onTouchEvent.
 */
public class FavActivity extends Activity implements GestureDetector.OnGestureListener {
	/**
	 * Set once in onCreate to ENIGMA1_PATH or ENIGMA2_PATH; each favourite's code is appended to
	 * it, after ip, to form the request URL.
	 */
	private String enigmaCommand;
	/**
	 * Path prefix used when MainActivity.enigmaVersion is 1; the favourite's code is appended
	 * directly, with no encoding.
	 */
	private String ENIGMA1_PATH = "/cgi-bin/zapTo?mode=name=zap&path=";
	/**
	 * Path prefix used for every other enigmaVersion value; the code becomes the end of the sRef
	 * query parameter.
	 */
	private String ENIGMA2_PATH = "/web/zap?sRef=";
	/**
	 * Minimum horizontal or vertical travel, in pixels, that onFling needs before it treats a
	 * fling as a swipe.
	 */
	private static final int SWIPE_THRESHOLD = 100;
    /**
     * Minimum fling speed, in pixels per second along the swipe's axis, that onFling needs.
     */
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;
    /**
     * Sends the zaps one at a time, in the order they were tapped, off the UI thread; each waits at
     * most ZAP_TIMEOUT_MS to connect and as long again for the reply.
     */
    private static final ExecutorService ZAPPER = Executors.newSingleThreadExecutor();
    private static final int ZAP_TIMEOUT_MS = 10000;
    /**
     * Name of the private SharedPreferences file that both getStoredVariables and storeValues use.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    private String ip;
    /**
     * If either username or password is non-empty, controlTV installs an Authenticator that
     * answers with them.
     */
    private String username;
    private String password;
    /**
     * When false, vibrate() does nothing; read once from the "vibrate" key, which defaults to
     * true.
     */
    private boolean vibrateEn;        
    /**
     * Twenty slots; index i drives btn(i+1) and btn(i+1)_delete. A slot whose name is "" counts as
     * empty everywhere in this class. Every element is created in onCreate before anything reads
     * it.
     */
    private CustomFavArr[] favArr =new CustomFavArr[20];
    private GestureDetectorCompat gDetector;
    public Button btn1;
	public Button btn2;
	public Button btn3;
	public Button btn4;
	public Button btn5;
	public Button btn6;
	public Button btn7;
	public Button btn8;
	public Button btn9;
	public Button btn10;
	public Button btn11;
	public Button btn12;
	public Button btn13;
	public Button btn14;
	public Button btn15;
	public Button btn16;
	public Button btn17;
	public Button btn18;
	public Button btn19;
	public Button btn20;
	public Button btn1_delete;
	public Button btn2_delete;
	public Button btn3_delete;
	public Button btn4_delete;
	public Button btn5_delete;
	public Button btn6_delete;
	public Button btn7_delete;
	public Button btn8_delete;
	public Button btn9_delete;
	public Button btn10_delete;
	public Button btn11_delete;
	public Button btn12_delete;
	public Button btn13_delete;
	public Button btn14_delete;
	public Button btn15_delete;
	public Button btn16_delete;
	public Button btn17_delete;
	public Button btn18_delete;
	public Button btn19_delete;
	public Button btn20_delete;
	public Button btn_done;
	public Button btn_edit;
    
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_fav);
              
        // Lifts the StrictMode thread checks on the UI thread. controlTV sends its HTTP requests
        // on the ZAPPER thread, which these checks don't cover.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
          }                
            
		// getStoredVariables writes into the fields of existing elements, so every slot must be
		// created first.
		for(int i=0; i<favArr.length;i++)
		{
			favArr[i] = new CustomFavArr();
		}
		
		// Must run before setFavButtons, which reads favArr names and codes, and before controlTV
		// is used, which reads ip, username and password.
		getStoredVariables();  		
    	
    	// Taps on the buttons are handled by the buttons; only touches that reach the activity's
    	// own onTouchEvent are fed to this detector.
    	gDetector = new GestureDetectorCompat(this,this);
    	MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");	
    	AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // Only the value 1 selects the first path; any other value, including 0, takes the else
        // branch.
        if (MainActivity.enigmaVersion == 1)
        {
        	enigmaCommand = ENIGMA1_PATH;
        }
        else //Enigma 2
        {
        	enigmaCommand = ENIGMA2_PATH;
        }
        
        btn1_delete= (Button) findViewById(R.id.btn1_delete);
        btn2_delete= (Button) findViewById(R.id.btn2_delete);
        btn3_delete= (Button) findViewById(R.id.btn3_delete);
        btn4_delete= (Button) findViewById(R.id.btn4_delete);
        btn5_delete= (Button) findViewById(R.id.btn5_delete);
        btn6_delete= (Button) findViewById(R.id.btn6_delete);
        btn7_delete= (Button) findViewById(R.id.btn7_delete);
        btn8_delete= (Button) findViewById(R.id.btn8_delete);
        btn9_delete= (Button) findViewById(R.id.btn9_delete);
        btn10_delete= (Button) findViewById(R.id.btn10_delete);
        btn11_delete= (Button) findViewById(R.id.btn11_delete);
        btn12_delete= (Button) findViewById(R.id.btn12_delete);
        btn13_delete= (Button) findViewById(R.id.btn13_delete);
        btn14_delete= (Button) findViewById(R.id.btn14_delete);
        btn15_delete= (Button) findViewById(R.id.btn15_delete);
        btn16_delete= (Button) findViewById(R.id.btn16_delete);
        btn17_delete= (Button) findViewById(R.id.btn17_delete);
        btn18_delete= (Button) findViewById(R.id.btn18_delete);
        btn19_delete= (Button) findViewById(R.id.btn19_delete);
        btn20_delete= (Button) findViewById(R.id.btn20_delete);
        btn_done= (Button) findViewById(R.id.btn_done);
		btn_edit= (Button) findViewById(R.id.btn_edit);
		// Runs right after the delete buttons and btn_done are looked up, so the screen opens with
		// only favourites showing.
		hideDeletBtns();
        
        btn1= (Button) findViewById(R.id.fav_btn1);
        btn2= (Button) findViewById(R.id.fav_btn2);
        btn3= (Button) findViewById(R.id.fav_btn3);
        btn4= (Button) findViewById(R.id.fav_btn4);
        btn5= (Button) findViewById(R.id.fav_btn5);
        btn6= (Button) findViewById(R.id.fav_btn6);
        btn7= (Button) findViewById(R.id.fav_btn7);
        btn8= (Button) findViewById(R.id.fav_btn8);
        btn9= (Button) findViewById(R.id.fav_btn9);
        btn10= (Button) findViewById(R.id.fav_btn10);
        btn11= (Button) findViewById(R.id.fav_btn11);
        btn12= (Button) findViewById(R.id.fav_btn12);
        btn13= (Button) findViewById(R.id.fav_btn13);
        btn14= (Button) findViewById(R.id.fav_btn14);
        btn15= (Button) findViewById(R.id.fav_btn15);
        btn16= (Button) findViewById(R.id.fav_btn16);
        btn17= (Button) findViewById(R.id.fav_btn17);
        btn18= (Button) findViewById(R.id.fav_btn18);
        btn19= (Button) findViewById(R.id.fav_btn19);
        btn20= (Button) findViewById(R.id.fav_btn20);
        
        // Entering edit mode only reveals delete buttons; nothing is saved until Done, onPause or
        // onStop.
        btn_edit.setOnClickListener(new View.OnClickListener(){         
    		public void onClick(View v) {    		
    			vibrate();
    			showDeleteBtns();
    		  }
    		});
        
        // Needs the twenty fav buttons above to be looked up already.
        setFavButtons();
    }
	
	/**
	 * Hides all twenty delete buttons and the Done button, which leaves edit mode on screen;
	 * favArr is not changed.
	 */
	private void hideDeletBtns()
	{
		 btn1_delete.setVisibility(View.GONE);
	     btn2_delete.setVisibility(View.GONE);
	     btn3_delete.setVisibility(View.GONE);
	     btn4_delete.setVisibility(View.GONE);
	     btn5_delete.setVisibility(View.GONE);
	     btn6_delete.setVisibility(View.GONE);
	     btn7_delete.setVisibility(View.GONE);
	     btn8_delete.setVisibility(View.GONE);
	     btn9_delete.setVisibility(View.GONE);
	     btn10_delete.setVisibility(View.GONE);
	     btn11_delete.setVisibility(View.GONE);
	     btn12_delete.setVisibility(View.GONE);
	     btn13_delete.setVisibility(View.GONE);
	     btn14_delete.setVisibility(View.GONE);
	     btn15_delete.setVisibility(View.GONE);
	     btn16_delete.setVisibility(View.GONE);
	     btn17_delete.setVisibility(View.GONE);
	     btn18_delete.setVisibility(View.GONE);
	     btn19_delete.setVisibility(View.GONE);
	     btn20_delete.setVisibility(View.GONE);    
	     btn_done.setVisibility(View.GONE);  	     
	}
	
	/**
	 * Reads every slot by its position. Slot i uses the name key "value" + 2i and the code key
	 * "value" + 2i + "1", so slot 5 reads "value10" and "value101". Name keys are even numbers and
	 * code keys end in 1, so no two keys collide. A missing key gives "", which makes the slot
	 * empty.
	 */
	private void getStoredVariables()
	{
		// The same file name is used when saving in storeValues.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		username = settings.getString("username",""); 
		password = settings.getString("password",""); 
		vibrateEn = settings.getBoolean("vibrate",true);
		String ipAdd = settings.getString("ipAddress", "");
		// The scheme is always http; a port, if stored with the address, rides along inside ipAdd.
		ip = "http://" + ipAdd;
		int j=0;
		for(int i=0; i<favArr.length; i++)
		{
			favArr[i].name = settings.getString("value"+j,"");  
			favArr[i].code = settings.getString("value"+j+"1","");
			j+=2; 
		}
	}
	
	 /**
	  * For each slot i, an empty name hides btn(i+1); otherwise the button shows the name, becomes
	  * visible and gets a click listener. The listener reads favArr[i].code and the ip and
	  * enigmaCommand fields at tap time, not when it is attached. With ENIGMA2_PATH and a code C,
	  * a tap sends ip + "/web/zap?sRef=" + C.
	  */
	 public void setFavButtons() {
		 	 
		 	String btn_text;
		 
		 	btn_text = favArr[0].name; 
		    // contentEquals("") is true only for an empty name; a name of blanks still shows a
		    // button.
		    if(btn_text.contentEquals(""))
		    	btn1.setVisibility(View.GONE);
		    else
		    {
		    	btn1.setText(btn_text);
		    	btn1.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			// Vibrates first, then returns at once, because controlTV only queues the
		    			// request on ZAPPER.
		    			controlTV(ip + enigmaCommand + favArr[0].code);
		    		  }
		    		});
		    	btn1.setVisibility(View.VISIBLE);
		    }
		    
		    btn_text = favArr[1].name;
		    if(btn_text.contentEquals(""))
		    	btn2.setVisibility(View.GONE);
		    else
		    {
		    	btn2.setText(btn_text);
		    	btn2.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[1].code);
		    		  }
		    		});
		    	btn2.setVisibility(View.VISIBLE);
		    }
		    
		    btn_text = favArr[2].name;
		    if(btn_text.contentEquals(""))
		    	btn3.setVisibility(View.GONE);
		    else
		    {
		    	btn3.setText(btn_text);
		    	btn3.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[2].code);
		    		  }
		    		});
		    	btn3.setVisibility(View.VISIBLE);
		    }
		    
		    btn_text = favArr[3].name;
		    if(btn_text.contentEquals(""))
		    	btn4.setVisibility(View.GONE);
		    else
		    {
		    	btn4.setText(btn_text);
		    	btn4.setVisibility(View.VISIBLE);
		    	btn4.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[3].code);
		    		  }
		    		});
		    }
		    
		    btn_text = favArr[4].name;
		    if(btn_text.contentEquals(""))
		    	btn5.setVisibility(View.GONE);
		    else
		    {
		    	btn5.setText(btn_text);
		    	btn5.setVisibility(View.VISIBLE);
		    	btn5.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[4].code);
		    		  }
		    		});
		    }

		    
		    btn_text = favArr[5].name;
		    if(btn_text.contentEquals(""))
		    	btn6.setVisibility(View.GONE);
		    else
		    {
		    	btn6.setText(btn_text);	
		    	btn6.setVisibility(View.VISIBLE);
		    	btn6.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[5].code);
		    		  }
		    		});
		    }
		    		    	
		    btn_text = favArr[6].name;
		    if(btn_text.contentEquals(""))
		    	btn7.setVisibility(View.GONE);
		    else
		    {
		    	btn7.setText(btn_text);	
		    	btn7.setVisibility(View.VISIBLE);
		    	btn7.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[6].code);
		    		  }
		    		});
		    }

		    btn_text = favArr[7].name;
		    if(btn_text.contentEquals(""))
		    	btn8.setVisibility(View.GONE);
		    else
		    {
		    	btn8.setText(btn_text);
		    	btn8.setVisibility(View.VISIBLE);
		    	btn8.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[7].code);
		    		  }
		    		});
		    }
			    
		    btn_text = favArr[8].name;
		    if(btn_text.contentEquals(""))
		    	btn9.setVisibility(View.GONE);
			else
			{
				btn9.setText(btn_text);
				btn9.setVisibility(View.VISIBLE);
				btn9.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[8].code);
		    		  }
		    		});
			}
		    
		    btn_text = favArr[9].name;
		    if(btn_text.contentEquals(""))
		    	btn10.setVisibility(View.GONE);
			else
			{
				btn10.setText(btn_text);
				btn10.setVisibility(View.VISIBLE);
				btn10.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[9].code);
		    		  }
		    		});
			}			
			
			btn_text = favArr[10].name;
		    if(btn_text.contentEquals(""))
		    	btn11.setVisibility(View.GONE);
			else
			{
				btn11.setText(btn_text);
				btn11.setVisibility(View.VISIBLE);
				btn11.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[10].code);
		    		  }
		    		});
			}			
			
			btn_text = favArr[11].name;
		    if(btn_text.contentEquals(""))
		    	btn12.setVisibility(View.GONE);
			else
			{
				btn12.setText(btn_text);
				btn12.setVisibility(View.VISIBLE);
				btn12.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[11].code);
		    		  }
		    		});
			}
			
			btn_text = favArr[12].name;
		    if(btn_text.contentEquals(""))
		    	btn13.setVisibility(View.GONE);
			else
			{
				btn13.setText(btn_text);
				btn13.setVisibility(View.VISIBLE);
				btn13.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[12].code);
		    		  }
		    		});
			}
			
			btn_text = favArr[13].name;
		    if(btn_text.contentEquals(""))
		    	btn14.setVisibility(View.GONE);
			else
			{
				btn14.setText(btn_text);
				btn14.setVisibility(View.VISIBLE);
				btn14.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[13].code);
		    		  }
		    		});
			}
			
			btn_text = favArr[14].name;
		    if(btn_text.contentEquals(""))
		    	btn15.setVisibility(View.GONE);
			else
			{
				btn15.setText(btn_text);
				btn15.setVisibility(View.VISIBLE);
				btn15.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[14].code);	  
		    		  }
		    		});
			}
			
			btn_text = favArr[15].name;
		    if(btn_text.contentEquals(""))
		    	btn16.setVisibility(View.GONE);
			else
			{
				btn16.setText(btn_text);
				btn16.setVisibility(View.VISIBLE);
				btn16.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[15].code);
		    		  }
		    		});
			}
			
			btn_text = favArr[16].name;
		    if(btn_text.contentEquals(""))
		    	btn17.setVisibility(View.GONE);
			else
			{
				btn17.setText(btn_text);
				btn17.setVisibility(View.VISIBLE);
				btn17.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[16].code);
		    		  }
		    		});
			}

			btn_text = favArr[17].name;
		    if(btn_text.contentEquals(""))
		    	btn18.setVisibility(View.GONE);
			else
			{
				btn18.setText(btn_text);
				btn18.setVisibility(View.VISIBLE);
				btn18.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[17].code);
		    		  }
		    		});
			}
			
			btn_text = favArr[18].name;
		    if(btn_text.contentEquals(""))
		    	btn19.setVisibility(View.GONE);
			else
			{
				btn19.setText(btn_text);
				btn19.setVisibility(View.VISIBLE);
				btn19.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[18].code);
		    		  }
		    		});
			}
			
			btn_text = favArr[19].name;
		    if(btn_text.contentEquals(""))
		    	btn20.setVisibility(View.GONE);
			else
			{
				btn20.setText(btn_text);
				btn20.setVisibility(View.VISIBLE);
				btn20.setOnClickListener(new View.OnClickListener(){         
		    		public void onClick(View v) {    		
		    			vibrate();
		    			controlTV(ip + enigmaCommand + favArr[19].code);
		    		  }
		    		});
			}
			
	 }
    
	 
	 /**
	  * Returns true without adding any items, so this class puts nothing in the options menu.
	  */
	 public boolean onCreateOptionsMenu(Menu menu) {     
		 return true;
	 }
	 
	 	@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}    


		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
		      try {
		    	float diffY = e2.getY() - e1.getY();
		        float diffX = e2.getX() - e1.getX();
		        if (Math.abs(diffX) > Math.abs(diffY)) {
		          if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
		            // A positive diffX means the finger moved left to right.
		            if (diffX > 0) {
		              Intent mainScreen = new Intent(FavActivity.this, MainActivity.class);		          
		          	  FavActivity.this.startActivity(mainScreen);
		          	  // Sets the slide animation for the move to MainActivity; the move to
		          	  // FirstActivity uses the default transition.
		          	  super.overridePendingTransition(R.anim.left_right,R.anim.right_left);
		          	  // Finishing this activity runs onPause and onStop, so the favourites are
		          	  // stored on the way out.
		          	  finish();
		            } else {
		            	Intent setupScreen = new Intent(FavActivity.this, FirstActivity.class);
						FavActivity.this.startActivity(setupScreen);						
						FavActivity.this.finish();
		            }
		          }
		        } else {
		          if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
		            if (diffY>0) {
		            } else {
		            }
		          }
		        }
		      } catch (Exception exception) {
		        exception.printStackTrace();
		      }
		      return result;
		}

		@Override
		public void onLongPress(MotionEvent e) {}
			
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}    
		 
		 @Override
		 public boolean onTouchEvent(MotionEvent event){ 
		     // Every touch the activity receives is fed to the detector, but the detector's result
		     // is ignored; the return value comes from the base Activity.
		     this.gDetector.onTouchEvent(event);
		     return super.onTouchEvent(event);
		 }

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
		    // Handle item selection
		    switch (item.getItemId()) {
		        case R.id.btn_done:
		        	showDeleteBtns();
		            break;
		        default:
		            break;
		    }
		    return super.onOptionsItemSelected(item);
		}
		
		/**
		 * Shows the delete button for each slot that has a name and hides it for empty slots. It
		 * also attaches a listener to each of the twenty delete buttons, whether or not the button
		 * is shown. Each call replaces the listeners attached by earlier calls.
		 */
		private void showDeleteBtns()
		{			
			if(favArr[0].name.contentEquals("")) 
				btn1_delete.setVisibility(View.GONE); 
			else 
				btn1_delete.setVisibility(View.VISIBLE); 
			btn1_delete.setOnClickListener(new View.OnClickListener(){         
	    		// Clears the slot in memory and hides both of its buttons. The gap stays in favArr
	    		// until storeValues compacts what it writes and a later getStoredVariables reads
	    		// the compacted list back.
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[0].name="";
	    			favArr[0].code="";
	    			btn1.setVisibility(View.GONE);
	    			btn1_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[1].name.contentEquals("")) 
				btn2_delete.setVisibility(View.GONE);
			else 
				btn2_delete.setVisibility(View.VISIBLE);
			btn2_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[1].name="";
	    			favArr[1].code="";
	    			btn2.setVisibility(View.GONE);
	    			btn2_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[2].name.contentEquals("")) 
				btn3_delete.setVisibility(View.GONE);
			else 
				btn3_delete.setVisibility(View.VISIBLE);
			btn3_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[2].name="";
	    			favArr[2].code="";
	    			btn3.setVisibility(View.GONE);
	    			btn3_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[3].name.contentEquals("")) 
				btn4_delete.setVisibility(View.GONE);
			else 
				btn4_delete.setVisibility(View.VISIBLE);
			btn4_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[3].name="";
	    			favArr[3].code="";
	    			btn4.setVisibility(View.GONE);
	    			btn4_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[4].name.contentEquals("")) 
				btn5_delete.setVisibility(View.GONE);
			else 
				btn5_delete.setVisibility(View.VISIBLE);
			btn5_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[4].name="";
	    			favArr[4].code="";
	    			btn5.setVisibility(View.GONE);
	    			btn5_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[5].name.contentEquals("")) 
				btn6_delete.setVisibility(View.GONE);
			else 
				btn6_delete.setVisibility(View.VISIBLE);
			btn6_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[5].name="";
	    			favArr[5].code="";
	    			btn6.setVisibility(View.GONE);
	    			btn6_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[6].name.contentEquals("")) 
				btn7_delete.setVisibility(View.GONE);
			else 
				btn7_delete.setVisibility(View.VISIBLE);
			btn7_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[6].name="";
	    			favArr[6].code="";
	    			btn7.setVisibility(View.GONE);
	    			btn7_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[7].name.contentEquals("")) 
				btn8_delete.setVisibility(View.GONE);
			else 
				btn8_delete.setVisibility(View.VISIBLE);
			btn8_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[7].code="";
	    			favArr[7].name="";
	    			btn8.setVisibility(View.GONE);
	    			btn8_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[8].name.contentEquals("")) 
				btn9_delete.setVisibility(View.GONE);
			else 
				btn9_delete.setVisibility(View.VISIBLE);
			btn9_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[8].name="";
	    			favArr[8].code="";
	    			btn9.setVisibility(View.GONE);
	    			btn9_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[9].name.contentEquals("")) 
				btn10_delete.setVisibility(View.GONE);
			else 
				btn10_delete.setVisibility(View.VISIBLE);
			btn10_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[9].name="";
	    			favArr[9].code="";
	    			btn10.setVisibility(View.GONE);
	    			btn10_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[10].name.contentEquals("")) 
				btn11_delete.setVisibility(View.GONE);
			else 
				btn11_delete.setVisibility(View.VISIBLE);
			btn11_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[10].name="";
	    			favArr[10].code="";
	    			btn11.setVisibility(View.GONE);
	    			btn11_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[11].name.contentEquals("")) 
				btn12_delete.setVisibility(View.GONE);
			else 
				btn12_delete.setVisibility(View.VISIBLE);
			btn12_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[11].name="";
	    			favArr[11].code="";
	    			btn12.setVisibility(View.GONE);
	    			btn12_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[12].name.contentEquals("")) 
				btn13_delete.setVisibility(View.GONE);
			else 
				btn13_delete.setVisibility(View.VISIBLE);
			btn13_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[12].name="";
	    			favArr[12].code="";
	    			btn13.setVisibility(View.GONE);
	    			btn13_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[13].name.contentEquals("")) 
				btn14_delete.setVisibility(View.GONE);
			else 
				btn14_delete.setVisibility(View.VISIBLE);
			btn14_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[13].name="";
	    			favArr[13].code="";
	    			btn14.setVisibility(View.GONE);
	    			btn14_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[14].name.contentEquals("")) 
				btn15_delete.setVisibility(View.GONE);
			else 
				btn15_delete.setVisibility(View.VISIBLE);
			btn15_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[14].name="";
	    			favArr[14].code="";
	    			btn15.setVisibility(View.GONE);
	    			btn15_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[15].name.contentEquals("")) 
				btn16_delete.setVisibility(View.GONE);
			else 
				btn16_delete.setVisibility(View.VISIBLE);
			btn16_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[15].name="";
	    			favArr[15].code="";
	    			btn16.setVisibility(View.GONE);
	    			btn16_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[16].name.contentEquals("")) 
				btn17_delete.setVisibility(View.GONE);
			else 
				btn17_delete.setVisibility(View.VISIBLE);
			btn17_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[16].name="";
	    			favArr[16].code="";
	    			btn17.setVisibility(View.GONE);
	    			btn17_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[17].name.contentEquals("")) 
				btn18_delete.setVisibility(View.GONE);
			else 
				btn18_delete.setVisibility(View.VISIBLE);
			btn18_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[17].name="";
	    			favArr[17].code="";
	    			btn18.setVisibility(View.GONE);
	    			btn18_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[18].name.contentEquals("")) 
				btn19_delete.setVisibility(View.GONE);
			else 
				btn19_delete.setVisibility(View.VISIBLE);
			btn19_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[18].name="";
	    			favArr[18].code="";
	    			btn19.setVisibility(View.GONE);
	    			btn19_delete.setVisibility(View.GONE);
	    		  }
	    		});
			
			if(favArr[19].name.contentEquals("")) 
				btn20_delete.setVisibility(View.GONE);
			else 
				btn20_delete.setVisibility(View.VISIBLE);
			btn20_delete.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			favArr[19].name="";
	    			favArr[19].code="";
	    			btn20.setVisibility(View.GONE);
	    			btn20_delete.setVisibility(View.GONE);
	    		  }
	    		});	
					
			// Done is shown on every call, even when all slots are empty and no delete button is
			// visible.
			btn_done.setVisibility(View.VISIBLE);
			btn_done.setOnClickListener(new View.OnClickListener(){         
	    		public void onClick(View v) {    		
	    			vibrate();
	    			hideDeletBtns();
	    			// Hides the delete buttons before saving; the visible favourite buttons are
	    			// not rearranged, though the saved order closes the gaps.
	    			storeValues();
	    		  }
	    		});
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			// onPause has already saved by this point; saving again writes the same values.
			storeValues();
		}
		
		 @Override
		    protected void onPause() {
		        super.onPause();   
		        // Saving here means deletes survive when the user leaves by any route, not only
		        // through Done.
		        storeValues();
		 }
		 
		 /**
		  * Writes the favourites back in compacted order without changing favArr itself. Names and
		  * codes are copied, in order, for every slot with a non-empty name. All twenty positions
		  * are then written, so leftover slots get "" and replace older stored entries. For
		  * example, names "A", "", "B" are stored as "A", "B", "", and the code for each moves
		  * with its name.
		  */
		 public void storeValues()
		 {
			 //remove empty elements
			 CustomFavArr tempfavArr[] = new CustomFavArr[favArr.length];
			 for (int i=0; i<tempfavArr.length;i++)
			 {
				 tempfavArr[i] = new CustomFavArr();
			 }
			 
			 int j = 0;
			 for (int i=0; i<favArr.length;i++)
			 {
				 // A slot is dropped when its name is empty, even if its code is not.
				 if(favArr[i].name.contentEquals(""))
				 {					 
					 continue; 
				 }
				 else
				 {					 
					 tempfavArr[j].name = favArr[i].name; 
					 tempfavArr[j].code = favArr[i].code;
					 j++;
				 }
			 }
				
			 	SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		        SharedPreferences.Editor editor = settings.edit();		       
		        int k=0;
		        for(int i=0; i<tempfavArr.length;i++)
				{
			        // Uses the same key scheme as getStoredVariables: name at "value" + 2i, code
			        // at "value" + 2i + "1".
			        editor.putString("value"+k,tempfavArr[i].name);
			        editor.putString("value"+k+"1",tempfavArr[i].code);
			        k+=2;
				}     
		        // The "tips" key is set to false on every save.
		        editor.putBoolean("tips", false);
		        // commit writes to disk on the calling thread before returning, here the UI
		        // thread.
		        editor.commit();		        
		 }
		 /**
		  * Needs the VIBRATE permission, because Vibrator.vibrate throws a SecurityException
		  * without it; 50 is the length in milliseconds.
		  */
		 private void vibrate()
			{
			 if(vibrateEn==true){
				Vibrator vibrate = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		    	
				vibrate.vibrate(50);}
			}
		 
		 /**
		  * Sends one HTTP GET to the receiver on the ZAPPER thread and returns at once. The response
		  * body is never read; opening the input stream is what sends the request and waits for the
		  * reply. A command that is no URL sends nothing.
		  */
		 public void controlTV(final String command)
			{				    
			 // The Runnable reads username, password and the final command on the ZAPPER thread,
			 // after this method has returned.
			 ZAPPER.execute(new Runnable() {
			 public void run() {
			    URL url = null;
				try {
					url = new URL(command);
				} catch (MalformedURLException e) {		
					e.printStackTrace();
					// A malformed command is printed and dropped; no connection is made.
					return;
				}         
			    HttpURLConnection urlConnection = null;
				
				// Authenticator.setDefault replaces the process-wide default. The one set here
				// keeps answering challenges from any HttpURLConnection in the app until another
				// call replaces it, even after the credentials are cleared.
				if (!username.contentEquals("") || !password.contentEquals(""))
				{		
					Authenticator.setDefault (new Authenticator() {
			        protected PasswordAuthentication getPasswordAuthentication() {
			        // Reads the fields each time a server asks for credentials, not when the
			        // authenticator is created.
			        return new PasswordAuthentication(username, password.toCharArray());
			        }
			    });
				}
				
				// Logs the full request URL at warning level.
				Log.w("URL",command);
				try {
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setConnectTimeout(ZAP_TIMEOUT_MS);
					// Without these two timeouts, a receiver that does not answer would block the
					// single ZAPPER thread, and every later zap would wait behind it.
					urlConnection.setReadTimeout(ZAP_TIMEOUT_MS);
				} catch (IOException e) {	
					e.printStackTrace();
				}
				try
				{	
					@SuppressWarnings("unused")
					InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				} catch (IOException e) {		
					e.printStackTrace();
				}
				finally
				{
					// Runs whether or not the request succeeded, so each zap's connection is
					// released before the next queued one starts.
					urlConnection.disconnect();
				}				
			 }
			 });
			}	 
}
