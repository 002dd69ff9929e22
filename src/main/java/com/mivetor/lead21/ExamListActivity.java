/*
 * Requests the exam list for the current session and lays the exams out in groups of four grid
 * cells. buildGrid sorts exams by their underscore-separated names into per-grade placement exams
 * and per-grade unit exams. It then flattens them into MatrixCursor rows: header bars of four
 * cells marked by negative examId values, exam cells, and transparent padding cells that complete
 * each group of four. ExamGridAdapter picks which text view a cell shows from that marker and
 * opens ExaminationActivity when a real exam cell is tapped.
 */
package com.mivetor.lead21;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import twitter4j.Exam;
import twitter4j.UserSession;

public class ExamListActivity extends BaseActivity {
	private GridView gridView;
    private DisplayImageOptions imageOptions;
    private UserSession session;

    Handler handler = new Handler();


	
	/**
	 * Opens this screen from any Context.
	 */
	public static void start(final Context context) {
		context.startActivity(new Intent(context, ExamListActivity.class));
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = LeadApplication.getInstance().getSession();
        setContentView(R.layout.activity_exam_list);
        setActionBarTitle(R.string.exam_list_title);

        // Loaded once here and applied by every bound cell, so it must exist before the adapter
        // binds.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro.otf");
        initImageOptions();
        gridView = (GridView)findViewById(R.id.placement_grid);
        UserSession userSession = LeadApplication.getInstance().getSession();
        if (userSession != null) {
            // The request goes out only when there is a session, and a null or empty session id is
            // sent as an empty string.
            asyncLead.getExamList(TextUtils.isEmpty(userSession.sessionId) ? "" : userSession.sessionId, new ExamListListener(this));
        }
    }

    /**
     * Placement cell colors, indexed by grade slot from 0 for K up to 5; buildGrid uses grey for
     * any slot past the end.
     */
    private final int[] gradeColors = {
            0xff579F48,
            0xff96201C,
            0xff2277B2,
            0xffD46C1B,
            0xff7A2B55,
            0xff00767D,
    };

    /**
     * Unit exam colors, indexed by zero-based unit number, so all four exams of one unit share a
     * color.
     */
    private final int[] unitColors = {
            0xff2277B2,
            0xff6CA0CA,
            0xff579F48,
            0xff97BD55,
            0xff7A2B55,
            0xffA44384,
            0xffD46C1B,
            0xffEBB102,
    };

    /**
     * Exams whose names match neither pattern are left out. Matching names are rewritten in place
     * on the Exam objects.
     */
    void buildGrid(ArrayList<Exam> exams) {
        String[] COLUMNS = new String[] {
                BaseColumns._ID, "examId", "name", "type", "color",
        };

        MatrixCursor cursor = new MatrixCursor(COLUMNS);

        // There are six grade slots, K plus 1 to 5. Each grade's unit array has 32 slots, four per
        // unit, for up to eight units; names outside these ranges do not fit.
        Exam placements[] = new Exam[6];
        Exam[] grades[] = new Exam[6][];

        for (int i = 0; i < exams.size(); i++) {
            Exam exam = exams.get(i);
            String[] temp = exam.mName.split("_");
            // Two parts ending in L mark a placement exam. The name keeps only the first part, and
            // its second character picks the grade: K gives 0 and a digit gives itself. For
            // example, "P3_L" becomes "P3" in slot 3.
            if (temp.length == 2 && "L".equals(temp[1])) {
                exam.mName = temp[0];
                String gradeNumber = exam.mName.substring(1, 2);
                int index = "K".equals(gradeNumber) ? 0 : Integer.valueOf(gradeNumber);
                placements[index] = exam;
            } else if (temp.length == 3) {
                String gradeNumber = temp[0].substring(1, 2);
                int index = "K".equals(gradeNumber) ? 0 : Integer.valueOf(gradeNumber);

                if (grades[index] == null) {
                    grades[index] = new Exam[32];
                }
                int which = 0;
                if ("A".equals(temp[2])) {
                    which = 0;
                } else if ("B".equals(temp[2])) {
                    which = 1;
                } else if ("I".equals(temp[2])) {
                    which = 2;
                } else if ("S".equals(temp[2])) {
                    which = 3;
                }
                exam.mName = temp[1] + "\n" + temp[2];

                int qn = Integer.valueOf(temp[1].substring(1, 2)) - 1;
                // The slot is the kind plus four times the zero-based unit. For example, "P2_U3_I"
                // goes to grade 2, slot 2 + 2*4 = 10, and is shown as "U3" above "I".
                grades[index][which + qn * 4] = exam;
            }
        }

        // Row ids for the _ID column start at 1 and rise by one for every row, including bars and
        // padding.
        int row = 1;

        // placements bar
        for (int c = 0; c < 4; c++) {
            // Each bar spans four rows so that it fills one group of four cells. Only the first
            // row carries the label, which bindView swaps for a string resource.
            Object[] row1 = new Object[COLUMNS.length];
            row1[0] = row++;
            row1[1] = -10; // placement bar
            if (c == 0) {
                row1[2] = "placements";
            }
            row1[4] = 0x88888888;
            cursor.addRow(row1);
        }
        // placement grids
        int gridCount = 0;
        // Only grades that have a placement exam get a cell, in grade order, so a missing grade
        // leaves no gap.
        for (int col = 0; col < placements.length; col++) {
            Exam exam = placements[col];
            if (exam == null) {
                continue;
            } else {
                gridCount++;
            }
            Object[] cols = new Object[COLUMNS.length];
            cols[0] = row++;
            cols[1] = exam.mId;
            cols[2] = exam.mName;
            cols[3] = exam.mType;
            if (col < gradeColors.length) {
                cols[4] = gradeColors[col];
            } else {
                cols[4] = 0xff555555;
            }
            cursor.addRow(cols);
        }
        // fill empty rows
        for (int c = 0, column = (4 - (gridCount % 4)) % 4; c < column; c++) {
            // Pads to a multiple of four. For example, 6 placement cells give (4 - 2) % 4 = 2
            // blanks, and 8 give (4 - 0) % 4 = 0. Blanks carry only an id and the transparent
            // color 0x00FFFFFF, which bindView uses to hide the click target.
            Object[] cols = new Object[COLUMNS.length];
            cols[0] = row++;
            cols[4] = 0x00FFFFFF;
            cursor.addRow(cols);
        }

        // units bar
        for (int c = 0; c < 4; c++) {
            Object[] row1 = new Object[COLUMNS.length];
            row1[0] = row++;
            row1[1] = -20; // units bar
            if (c == 0) {
                row1[2] = "units";
            }
            row1[4] = 0x88888888;
            cursor.addRow(row1);
        }

        // Grades with no unit exams are skipped entirely, header bar included.
        for (int row2 = 0; row2 < grades.length; row2++) {
            if (grades[row2] == null) {
                continue;
            }
            // grade bar
            for (int c = 0; c < 4; c++) {
                Object[] row1 = new Object[COLUMNS.length];
                row1[0] = row++;
                row1[1] = -30; // grade bar
                if (c == 0) {
                    // Grade 0 is labelled K and the others by number, such as "Grade 3".
                    row1[2] = "Grade " + (row2 == 0 ? ("K") : row2);
                }
                row1[4] = 0x88BBBBBB;
                cursor.addRow(row1);
            }
            // units grids
            gridCount = 0;
            // Walks all 32 slots in order, so cells appear by unit and then by kind. Empty slots
            // are dropped rather than left as gaps.
            for (int col = 0; col < grades[row2].length; col++) {
                Exam exam = grades[row2][col];
                if (exam == null) {
                    continue;
                } else {
                    gridCount++;
                }
                Object[] cols = new Object[COLUMNS.length];
                cols[0] = row++;
                cols[1] = exam.mId;
                cols[2] = exam.mName;
                cols[3] = exam.mType;
                // col / 4 is the unit index, so slots 8 to 11 all take unitColors[2].
                if (col / 4 < unitColors.length) {
                    cols[4] = unitColors[col / 4];
                } else {
                    cols[4] = 0xff555555;
                }
                cursor.addRow(cols);
            }
            // fill empty rows
            for (int c = 0, column = (4 - (gridCount % 4)) % 4; c < column; c++) {
                // Same padding rule as for the placement cells, applied to each grade.
                Object[] cols = new Object[COLUMNS.length];
                cols[0] = row++;
                cols[4] = 0x00FFFFFF;
                cursor.addRow(cols);
            }
        }
        ExamGridAdapter adapter = new ExamGridAdapter(this);
        // The adapter starts without a cursor, and swapCursor then supplies the rows.
        gridView.setAdapter(adapter);
        adapter.swapCursor(cursor);
    }

    void openExam(int id, int type) {
        // Only the exam id is passed on, as the examId extra.
        Intent intent = new Intent(this, ExaminationActivity.class);
        intent.putExtra("examId", id);
        startActivity(intent);
    }

    private void initImageOptions()
    {
        // A book placeholder covers loading, empty URLs and failures; images are cached in memory
        // and on disk without scaling.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.book_holder)
                .showImageForEmptyUri(R.drawable.book_holder)
                .showImageOnFail(R.drawable.book_holder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .build();
    }
    private Typeface typeface;
    /**
     * Binds one cursor row per grid cell. examId values -10, -20 and -30 mark placement, unit and
     * grade bars; any other value is an exam cell or a padding cell.
     */
    class ExamGridAdapter extends CursorAdapter {
        final ExamListActivity activity = ExamListActivity.this;

        public ExamGridAdapter(Context context) {
            // There is no initial cursor and no auto-requery; buildGrid swaps the cursor in.
            super(context, null, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView gradeHeader = (TextView)view.findViewById(R.id.exam_grade_header);
            // The typeface is set on every bind because CursorAdapter reuses cell views.
            gradeHeader.setTypeface(typeface);
            TextView unitHeader = (TextView)view.findViewById(R.id.exam_unit_header);
            unitHeader.setTypeface(typeface);
            TextView examText = (TextView)view.findViewById(R.id.exam_grid_text);
            examText.setTypeface(typeface);
            TextView examClickText = (TextView)view.findViewById(R.id.exam_grid_click);

            final int examId = cursor.getInt(cursor.getColumnIndexOrThrow("examId"));
            final int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            final String examName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            final int examColor = cursor.getInt(cursor.getColumnIndexOrThrow("color"));
            if (examId == -10) {
                // placements bar
                gradeHeader.setVisibility(View.GONE);
                unitHeader.setVisibility(View.VISIBLE);
                examText.setVisibility(View.GONE);
                examClickText.setVisibility(View.GONE);

                // Text is cleared first because a reused view may still show an earlier label;
                // only the first cell of the bar gets the title.
                unitHeader.setText("");
                unitHeader.setBackgroundColor(examColor);
                if ("placements".equals(examName)) {
                    unitHeader.setText(R.string.placement_exam_bar);
                }
            } else if (examId == -20) {
                // units bar
                gradeHeader.setVisibility(View.GONE);
                unitHeader.setVisibility(View.VISIBLE);
                examClickText.setVisibility(View.GONE);
                examText.setVisibility(View.GONE);
                unitHeader.setText("");
                unitHeader.setBackgroundColor(examColor);
                if ("units".equals(examName)) {
                    unitHeader.setText(R.string.unit_exam_bar);
                }
            } else if (examId == -30) {
                // grade bar
                gradeHeader.setVisibility(View.VISIBLE);
                unitHeader.setVisibility(View.GONE);
                examText.setVisibility(View.GONE);
                examClickText.setVisibility(View.GONE);
                gradeHeader.setBackgroundColor(examColor);

                if (!TextUtils.isEmpty(examName)) {
                    // Leading spaces indent the grade title inside the bar.
                    gradeHeader.setText("     " + examName);
                } else {
                    gradeHeader.setText("");
                }
            } else {
                // exam titles
                gradeHeader.setVisibility(View.GONE);
                unitHeader.setVisibility(View.GONE);
                examText.setVisibility(View.VISIBLE);
                examText.setText(examName);
                examText.setBackgroundColor(examColor);

                // The transparent color marks a padding cell. Its click target is hidden and its
                // listener removed, so a reused view cannot open an earlier exam.
                if (examColor != 0x00FFFFFF) {
                    examClickText.setVisibility(View.VISIBLE);
                    examClickText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openExam(examId, type);
                        }
                    });
                } else {
                    examClickText.setOnClickListener(null);
                    examClickText.setVisibility(View.GONE);
                }

                // This cast requires the layout root to be an ExamItemView; the cell's id and type
                // are stored on it.
                ExamItemView itemView = (ExamItemView)view;
                itemView.examId = cursor.getInt(cursor.getColumnIndexOrThrow("examId"));
                itemView.examType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
            // Each cell is inflated from placement_grid_item without being attached, and bindView
            // fills it.
            View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.placement_grid_item, viewGroup, false);
            return view;
        }
    }
}
