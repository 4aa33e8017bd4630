package com.prisatia.gesturesearch;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends Activity {

	/**
	 * Canvas size in dp; onCreate converts it to pixels with the display density.
	 */
	int canvasHeight = 300;
	int canvasWidth = 300;
	Button clearButton;
	EditText featureText;
	Button loadButton;
	RelativeLayout mainHolder;
	Button runLengthButton;
	Button saveButton;
	public static int sequenceCounter = 0;
	ArrayList characters = new ArrayList();
	DrawingView drawingView;
	ArrayList historyList = new ArrayList();
	int strokeWidth = 10;
	Button testActivityButton;
	public GestureMatcher recognizer;
	ArrayList selectedList = new ArrayList();
	/**
	 * Replaces the sample list with the contents of the CHARDMP file, boxes and normalizes each
	 * sample, then builds a new matcher from the result.
	 */
	private void loadCharacters() {
		this.characters = CharSample.loadGesturesFromFile("CHARDMP");
		Log.e("TEST", "" + this.characters.size());
		Iterator itr = this.characters.iterator();
		while(itr.hasNext()){
			CharSample character = (CharSample) itr.next();
			character.setBox(character.computeBox());
			character.normalize();
		}
		this.recognizer = new GestureMatcher(this.characters);
	}

	// Appends the character's strokes to the CHARDMP file on external storage
	static void dumpCharacter(CharSample character) {
		try {
			// Opens the file in append mode, so each call adds a record: a CHAR_BEGIN line with
			// the label, one line per stroke of space-separated x and y values ending in a space,
			// then CHAR_END.
			FileWriter writer = new FileWriter(Environment.getExternalStorageDirectory() + File.separator + "CHARDMP",
					true);
			writer.write("CHAR_BEGIN " + character.label + "\n");
			for (Stroke stroke : (ArrayList<Stroke>) character.strokes) {
				String line = "";
				for (TouchPoint point : (ArrayList<TouchPoint>) stroke.points) {
					line = line + point.posX + " " + point.posY + " ";
					System.out.print(point.posX + " " + point.posY + " ");
				}
				writer.write(line + "\n");
			}
			writer.write("CHAR_END\n");
			writer.close();
		} catch (Exception e) {
			Log.e("TEST", "CHARDMP not saved", e);
		}
	}

	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
		}else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.mainHolder = ((RelativeLayout) findViewById(R.id.main_holder));
		this.drawingView = new DrawingView(this);
		// size the drawing view from dp to pixels
		this.drawingView.height_ = this.canvasHeight;
		this.drawingView.width_ = this.canvasWidth;
		// Converts dp to pixels, rounding by adding 0.5 before truncation: 300 dp at density 2.0
		// gives (int)(600 + 0.5) = 600 px, so each offset is 300 (the canvas centre) and the scale
		// is 600 / 6 = 100 by integer division.
		float density = this.drawingView.getResources().getDisplayMetrics().density;
		int heightPx = (int) (this.drawingView.height_ * density + 0.5);
		int widthPx = (int) (density * this.drawingView.width_ + 0.5);
		this.drawingView.offsetY = heightPx / 2;
		this.drawingView.offsetX = widthPx / 2;
		this.drawingView.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
		this.drawingView.scale = Math.min(heightPx, widthPx) / 6;
		this.mainHolder.addView(this.drawingView);
		this.featureText = ((EditText) findViewById(R.id.featureText));
		this.loadButton = ((Button) findViewById(R.id.load_button));
		this.testActivityButton = ((Button) findViewById(R.id.test_activity_button));
		Log.e("TEST", "INIT_RECOGNISER");
		// Samples are loaded and the matcher built before any button listener is attached.
		loadCharacters();
		this.testActivityButton.setOnClickListener(new OpenListClickListener(this));
		this.loadButton.setOnClickListener(new LoadGesturesClickListener(this));
		this.saveButton = ((Button )findViewById(R.id.save_button));
		this.saveButton.setOnClickListener(new SaveGestureClickListener(this));
		this.clearButton = ((Button) findViewById(R.id.clear_button));
		this.clearButton.setOnClickListener(new ClearClickListener(this));
		this.featureText = ((EditText) findViewById(R.id.featureText));
		this.runLengthButton = ((Button) findViewById(R.id.run_length_button));
		this.runLengthButton.setOnClickListener(new RecognizeClickListener(this));
	}
}
