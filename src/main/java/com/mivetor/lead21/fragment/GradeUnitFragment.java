/*
 * Shows eight unit buttons for one grade and opens BookBrowseActivity for the unit that is tapped.
 * onCreateView binds the buttons, sends their clicks to this fragment's onClick, gives them a font
 * loaded from assets, and then calls setGrade. setGrade stores the grade and picks each button's
 * background drawable and label string for it. A tap turns the button's view id into a unit number
 * from 1 to 8 and starts the browse screen with that unit and the grade field as extras. The grade
 * field links the two paths, so the last value stored by setGrade is the one sent on a click.
 */
package com.mivetor.lead21.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mivetor.lead21.BookBrowseActivity;
import com.mivetor.lead21.R;

public class GradeUnitFragment extends BaseFragment {

	/**
	 * The eight buttons are assigned only in onCreateView and stay null until then, yet setGrade
	 * writes to all of them.
	 */
	private Button unitButton1;
	private Button unitButton2;
	private Button unitButton3;
	private Button unitButton4;
	private Button unitButton5;
	private Button unitButton6;
	private Button unitButton7;
	private Button unitButton8;
	
	/**
	 * Picks the card set: 0 selects the gk_ drawables and strings, and 1 to 5 select g1_ to g5_.
	 */
	private int grade = 0;
	
	/**
	 * Leaves grade at 0, so a fragment built this way shows the gk card set unless setGrade is
	 * called later.
	 */
	public GradeUnitFragment() {
	}
	
	/**
	 * Only stores the value; the buttons are styled for it once onCreateView calls setGrade. It is
	 * kept in the arguments too, which the framework hands back when it re-creates the fragment.
	 */
	public GradeUnitFragment(int grade){
		this.grade = grade;
		Bundle args = new Bundle();
		args.putInt("grade", grade);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_grade, null);
		if (getArguments() != null) {
			grade = getArguments().getInt("grade", grade);
		}
		
		// Each id must exist in fragment_grade, because the results are cast and then used with no
		// null check.
		unitButton1 = (Button)v.findViewById(R.id.img_btn_unit_1);
		unitButton2 = (Button)v.findViewById(R.id.img_btn_unit_2);
		unitButton3 = (Button)v.findViewById(R.id.img_btn_unit_3);
		unitButton4 = (Button)v.findViewById(R.id.img_btn_unit_4);
		unitButton5 = (Button)v.findViewById(R.id.img_btn_unit_5);
		unitButton6 = (Button)v.findViewById(R.id.img_btn_unit_6);
		unitButton7 = (Button)v.findViewById(R.id.img_btn_unit_7);
		unitButton8 = (Button)v.findViewById(R.id.img_btn_unit_8);
		
		// The fragment itself is the listener for all eight buttons, and onClick tells them apart
		// by view id.
		unitButton1.setOnClickListener(this);
		unitButton2.setOnClickListener(this);
		unitButton3.setOnClickListener(this);
		unitButton4.setOnClickListener(this);
		unitButton5.setOnClickListener(this);
		unitButton6.setOnClickListener(this);
		unitButton7.setOnClickListener(this);
		unitButton8.setOnClickListener(this);
		
		// The typeface is read from the app's assets each time the view is created, and one
		// instance is shared by all eight buttons; activity is the field inherited from
		// BaseFragment.
		Typeface face = Typeface.createFromAsset(activity.getAssets(),  
                "fonts/MyriadPro.otf");  

		unitButton1.setTypeface(face);
		unitButton2.setTypeface(face);
		unitButton3.setTypeface(face);
		unitButton4.setTypeface(face);
		unitButton5.setTypeface(face);
		unitButton6.setTypeface(face);
		unitButton7.setTypeface(face);
		unitButton8.setTypeface(face);
		
		// Called only after every button field is assigned, because setGrade updates all eight.
		setGrade(this.grade);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Starts at 1 because img_btn_unit_1, and any other id not listed below, has no case and
		// so opens unit 1. For example, tapping img_btn_unit_5 sets unit to 5, and the intent
		// carries the current grade and 5.
		int unit = 1;
		switch(v.getId()){
			case R.id.img_btn_unit_2:
				unit = 2;
				break;
			case R.id.img_btn_unit_3:
				unit = 3;
				break;
			case R.id.img_btn_unit_4:
				unit = 4;
				break;
			case R.id.img_btn_unit_5:
				unit = 5;
				break;
			case R.id.img_btn_unit_6:
				unit = 6;
				break;
			case R.id.img_btn_unit_7:
				unit = 7;
				break;
			case R.id.img_btn_unit_8:
				unit = 8;
				break;
		}
		// The unit chosen here is always between 1 and 8.
		openUnitActivity(v, grade, unit);
	}

	/**
	 * Builds an explicit intent for BookBrowseActivity with "grade" and "unit" int extras and
	 * starts it from this fragment; the "grade" extra is read from the grade field.
	 */
	private void openUnitActivity(View view, int selectedGrade, int unit) {
		Intent i = new Intent(activity, BookBrowseActivity.class);
		i.putExtra("grade", grade);
		i.putExtra("unit", unit);
		startActivity(i);
		// Called right after startActivity, which is where overridePendingTransition has to run to
		// swap the default transition for the zoom animations.
		activity.overridePendingTransition(R.anim.activity_zoom_enter,
				R.anim.activity_zoom_exit);
	}
	
	/**
	 * Stores the value first and then restyles the buttons. A value outside 0 to 5 matches no
	 * case, so the buttons keep their old drawables and text while the new value is still stored
	 * and later sent on clicks. Expects onCreateView to have run.
	 */
	public void setGrade(int grade){
		this.grade = grade;
		switch(grade){
		// In every case button N gets the drawable and string named cardN for that grade, so
		// button N shows unit N, the same number onClick sends.
		case 0:
			unitButton1.setBackgroundResource(R.drawable.gk_card1);
			unitButton2.setBackgroundResource(R.drawable.gk_card2);
			unitButton3.setBackgroundResource(R.drawable.gk_card3);
			unitButton4.setBackgroundResource(R.drawable.gk_card4);
			unitButton5.setBackgroundResource(R.drawable.gk_card5);
			unitButton6.setBackgroundResource(R.drawable.gk_card6);
			unitButton7.setBackgroundResource(R.drawable.gk_card7);
			unitButton8.setBackgroundResource(R.drawable.gk_card8);
			
			// The labels come from string resources that share the drawables' names.
			unitButton1.setText(R.string.gk_card1);
			unitButton2.setText(R.string.gk_card2);
			unitButton3.setText(R.string.gk_card3);
			unitButton4.setText(R.string.gk_card4);
			unitButton5.setText(R.string.gk_card5);
			unitButton6.setText(R.string.gk_card6);
			unitButton7.setText(R.string.gk_card7);
			unitButton8.setText(R.string.gk_card8);
			break;
		case 1:
			unitButton1.setBackgroundResource(R.drawable.g1_card1);
			unitButton2.setBackgroundResource(R.drawable.g1_card2);
			unitButton3.setBackgroundResource(R.drawable.g1_card3);
			unitButton4.setBackgroundResource(R.drawable.g1_card4);
			unitButton5.setBackgroundResource(R.drawable.g1_card5);
			unitButton6.setBackgroundResource(R.drawable.g1_card6);
			unitButton7.setBackgroundResource(R.drawable.g1_card7);
			unitButton8.setBackgroundResource(R.drawable.g1_card8);
			
			unitButton1.setText(R.string.g1_card1);
			unitButton2.setText(R.string.g1_card2);
			unitButton3.setText(R.string.g1_card3);
			unitButton4.setText(R.string.g1_card4);
			unitButton5.setText(R.string.g1_card5);
			unitButton6.setText(R.string.g1_card6);
			unitButton7.setText(R.string.g1_card7);
			unitButton8.setText(R.string.g1_card8);
			break;
		case 2:
			unitButton1.setBackgroundResource(R.drawable.g2_card1);
			unitButton2.setBackgroundResource(R.drawable.g2_card2);
			unitButton3.setBackgroundResource(R.drawable.g2_card3);
			unitButton4.setBackgroundResource(R.drawable.g2_card4);
			unitButton5.setBackgroundResource(R.drawable.g2_card5);
			unitButton6.setBackgroundResource(R.drawable.g2_card6);
			unitButton7.setBackgroundResource(R.drawable.g2_card7);
			unitButton8.setBackgroundResource(R.drawable.g2_card8);
			
			unitButton1.setText(R.string.g2_card1);
			unitButton2.setText(R.string.g2_card2);
			unitButton3.setText(R.string.g2_card3);
			unitButton4.setText(R.string.g2_card4);
			unitButton5.setText(R.string.g2_card5);
			unitButton6.setText(R.string.g2_card6);
			unitButton7.setText(R.string.g2_card7);
			unitButton8.setText(R.string.g2_card8);
			break;
		case 3:
			unitButton1.setBackgroundResource(R.drawable.g3_card1);
			unitButton2.setBackgroundResource(R.drawable.g3_card2);
			unitButton3.setBackgroundResource(R.drawable.g3_card3);
			unitButton4.setBackgroundResource(R.drawable.g3_card4);
			unitButton5.setBackgroundResource(R.drawable.g3_card5);
			unitButton6.setBackgroundResource(R.drawable.g3_card6);
			unitButton7.setBackgroundResource(R.drawable.g3_card7);
			unitButton8.setBackgroundResource(R.drawable.g3_card8);
			
			unitButton1.setText(R.string.g3_card1);
			unitButton2.setText(R.string.g3_card2);
			unitButton3.setText(R.string.g3_card3);
			unitButton4.setText(R.string.g3_card4);
			unitButton5.setText(R.string.g3_card5);
			unitButton6.setText(R.string.g3_card6);
			unitButton7.setText(R.string.g3_card7);
			unitButton8.setText(R.string.g3_card8);
			break;
		case 4:
			unitButton1.setBackgroundResource(R.drawable.g4_card1);
			unitButton2.setBackgroundResource(R.drawable.g4_card2);
			unitButton3.setBackgroundResource(R.drawable.g4_card3);
			unitButton4.setBackgroundResource(R.drawable.g4_card4);
			unitButton5.setBackgroundResource(R.drawable.g4_card5);
			unitButton6.setBackgroundResource(R.drawable.g4_card6);
			unitButton7.setBackgroundResource(R.drawable.g4_card7);
			unitButton8.setBackgroundResource(R.drawable.g4_card8);
			
			unitButton1.setText(R.string.g4_card1);
			unitButton2.setText(R.string.g4_card2);
			unitButton3.setText(R.string.g4_card3);
			unitButton4.setText(R.string.g4_card4);
			unitButton5.setText(R.string.g4_card5);
			unitButton6.setText(R.string.g4_card6);
			unitButton7.setText(R.string.g4_card7);
			unitButton8.setText(R.string.g4_card8);
			break;
		case 5:
			unitButton1.setBackgroundResource(R.drawable.g5_card1);
			unitButton2.setBackgroundResource(R.drawable.g5_card2);
			unitButton3.setBackgroundResource(R.drawable.g5_card3);
			unitButton4.setBackgroundResource(R.drawable.g5_card4);
			unitButton5.setBackgroundResource(R.drawable.g5_card5);
			unitButton6.setBackgroundResource(R.drawable.g5_card6);
			unitButton7.setBackgroundResource(R.drawable.g5_card7);
			unitButton8.setBackgroundResource(R.drawable.g5_card8);
			
			unitButton1.setText(R.string.g5_card1);
			unitButton2.setText(R.string.g5_card2);
			unitButton3.setText(R.string.g5_card3);
			unitButton4.setText(R.string.g5_card4);
			unitButton5.setText(R.string.g5_card5);
			unitButton6.setText(R.string.g5_card6);
			unitButton7.setText(R.string.g5_card7);
			unitButton8.setText(R.string.g5_card8);
			break;
		}
	}

}
