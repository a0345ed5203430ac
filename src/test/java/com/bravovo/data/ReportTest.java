/*
 * Drives the class report from the class picker. A helper opens the bind table and waits for its
 * class list to load. It then picks a school and a class, confirms, and starts the report screen
 * from the intent that the confirm click fired. One test checks that a class of the default login
 * shows its chart. The other first binds a fresh login to two classes through the API, then checks
 * that a class without apps shows only the empty view.
 */
package com.bravovo.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.bravovo.data.module.school.ui.BindTable;
import com.bravovo.data.module.school.ui.BindTableS;

import org.json.JSONObject;
import org.junit.Test;

/** The class report, a pie chart of the apps installed in a class. */
public class ReportTest extends AppTest {

    private BindTableS reportOfChosenClass(int school, int klass) {
        BindTable table = start(BindTable.class);
        // Choosing starts only once the class picker shows its first class, so the positions below
        // refer to a loaded list.
        waitFor(() -> text(table, R.id.schoolmy_student_niceclss).startsWith("一年级1班"));
        choose(table.findViewById(R.id.schoolmy_student_niceschool), school);
        choose(table.findViewById(R.id.schoolmy_student_niceclss), klass);
        table.findViewById(R.id.mytable_true).performClick();
        Intent open = nextStarted(table);
        return start(BindTableS.class, open);
    }

    @Test
    public void chosenClassShowsItsChart() throws Exception {
        loggedIn("13800000001");
        BindTableS report = reportOfChosenClass(0, 1);
        // For this login, school 0 and class 1 lead to class id 102 in the report's extras.
        assertEquals(102, report.getIntent().getIntExtra("classesId", 0));
        waitFor(() -> report.findViewById(R.id.chart1).getVisibility() == View.VISIBLE && !report.findViewById(R.id.ll_none).isShown());
    }

    @Test
    public void aClassWithoutAppsShowsTheEmptyView() throws Exception {
        String token = loggedIn("13900000061");
        api("https://api.school-bind.example/usr/bindTeacherClasses", token, new JSONObject().put("classesId", 101).put("teacherDuty", "老师").toString());
        api("https://api.school-bind.example/usr/bindTeacherClasses", token, new JSONObject().put("classesId", 302).put("teacherDuty", "老师").toString());
        BindTableS report = reportOfChosenClass(1, 0);
        assertEquals(302, report.getIntent().getIntExtra("classesId", 0));
        waitFor(() -> report.findViewById(R.id.ll_none).isShown());
        assertEquals(View.GONE, report.findViewById(R.id.chart1).getVisibility());
    }
}
