/*
 * Drives ReplyInvitationService.replyInvitation with a Bundle of id and status and checks the
 * IRouterResult it answers with; reply waits on the main looper until either callback fires. The
 * test makes a schedule with u1 as second participant, replies, and reads the stored acceptResult
 * back from the stub server's store. It then checks the error text for an unknown id and for null
 * params.
 */
package com.dortefen.mis.schedule.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.dortefen.mis.schedule.ScheduleTestSupport;
import com.dortefen.mobile.base.app.BaseApplication;
import com.dortefen.mobile.router_base.IRouterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ReplyInvitationServiceTest extends ScheduleTestSupport {

    static class Result implements IRouterResult<Bundle> {
        Bundle ok;
        String error;
        public void onResultOk(Bundle result) { ok = result; }
        public void onResultError(String error) { this.error = error; }
    }

    private static Result reply(String id, String status) {
        Bundle params = new Bundle();
        params.putString("id", id);
        params.putString("status", status);
        Result result = new Result();
        new ReplyInvitationService().replyInvitation(params, result);
        // Either callback ends the wait, and the returned Result holds whichever side answered.
        waitFor(() -> result.ok != null || result.error != null);
        return result;
    }

    @Test
    public void theChatCardsAnswerIsKeptForTheSignedInUser() {
        String id = make("Card", 1767261600000L, 1767265200000L, 0, "[{\"userId\":\"boss\"},{\"userId\":\"u1\"}]");
        Result accepted = reply(id, "3");
        assertEquals("1", accepted.ok.getString("code"));
        // Index 1 is u1 in the participants given to make, so status 3 must land on the signed-in
        // user and not on boss.
        assertEquals(3, server.store().get("schedules").getAsJsonObject().getAsJsonObject(id)
                .getAsJsonArray("participants").get(1).getAsJsonObject().get("acceptResult").getAsInt());

        assertTrue(reply("unknown", "1").error.contains("not invited"));
        Result noParams = new Result();
        new ReplyInvitationService().replyInvitation(null, noParams);
        // With no Bundle at all, the error text is expected to carry -100.
        assertTrue(noParams.error.contains("-100"));
    }
}
