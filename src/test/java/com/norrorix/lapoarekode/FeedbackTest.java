/*
 * Lists the feedback, submits a comment through the pop-up form, and checks that the reopened list
 * has grown by one with the new comment last. Rows read as name, comment and date.
 */
package com.norrorix.lapoarekode;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import com.norrorix.lapoarekode.feedback.Feedback_UserList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends Screens {
    @Test
    public void commentIsStoredAndListed() {
        Feedback_UserList feedback = start(Feedback_UserList.class, null);
        ListView list = list(feedback, R.id.feedback_list);
        assertEquals(Arrays.asList("Babu", "Please add bus times!", "2026-12-02"), texts(row(list, 1)));
        int before = list.getAdapter().getCount();

        // The floating button opens the comment dialog, where an empty comment only raises a
        // toast.
        feedback.findViewById(R.id.fab).performClick();
        DialogFragment popup = popup(feedback);
        EditText comment = (EditText) popup.getView().findViewById(R.id.comment_edittext);
        popup.getView().findViewById(R.id.btn_comment).performClick();
        assertEquals("Type Something", ShadowToast.getTextOfLatestToast());

        // The & checks that the comment arrives whole, because an unescaped & in a form-encoded
        // request would end the value.
        comment.setText("Good work & thanks");
        popup.getView().findViewById(R.id.btn_comment).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("Feedback submitted successfully..", ShadowToast.getTextOfLatestToast());
        // Submitting finishes the list and opens a fresh one, so the new row sits at index before,
        // the old count.
        Feedback_UserList after = (Feedback_UserList) follow();
        ListView updated = list(after, R.id.feedback_list);
        assertEquals(before + 1, updated.getAdapter().getCount());
        assertEquals("Good work & thanks", texts(row(updated, before)).get(1));
    }
}
