/*
 * Checks under Robolectric the JSON that RecorderReportManager sends, reading it back from the
 * manager's static list of sent reports. Each clip index is fed a start section, then an end
 * section with URL and duration. After some deletes, a composite, extra data and report(), the
 * test checks the newest report, and then the report that reportError sends.
 */
package com.zenvelor.report;

import static org.junit.Assert.assertEquals;

import com.zenvelor.report.bean.VideoPresetRecord;
import com.zenvelor.report.bean.VideoSection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderReportManagerTest {

    private static VideoSection start(long time) {
        VideoSection section = new VideoSection();
        section.composite_start_time = time;
        return section;
    }

    private static VideoSection end(String url, float duration) {
        VideoSection section = new VideoSection();
        section.url = url;
        section.duration = duration;
        return section;
    }

    /**
     * Takes the newest entry of the sent list, so each check sees only the report sent just before
     * it; an empty list makes get(-1) throw.
     */
    private static JSONObject lastReport() throws Exception {
        List<String> reports = RecorderReportManager.getSentReports();
        return new JSONObject(reports.get(reports.size() - 1));
    }

    @Test
    public void keepsOneSectionPerClipInClipOrder() throws Exception {
        RecorderReportManager manager = new RecorderReportManager();
        manager.init("1.0");
        VideoPresetRecord preset = new VideoPresetRecord();
        preset.fps = 30;
        manager.setVideoPreset(preset);
        manager.addVideoSectionClip(0, start(1));
        manager.addVideoSectionClip(0, end("a", 1.5f));
        manager.addVideoSectionClip(0, start(2));
        manager.addVideoSectionClip(0, end("b", 2f));
        manager.addVideoSectionClip(2, start(3));
        manager.addVideoSectionClip(2, end("c", 4f));
        // After these two deletes, the assertions below expect only one section to remain: the
        // first end added to clip 0 ("a"). The second clip 0 section and clip 2 are gone.
        manager.deleteVideoSectionClip();
        manager.deleteVideoSectionClip(0);
        // The 2500 passed here is asserted below as an elapsed_time of "2.5", and the composite's
        // duration comes out as "1.5", clip "a"'s duration.
        manager.setVideoComposite("out", 2500);
        manager.setVideoEt("[{\"ea\":\"0\"}]");
        manager.report();

        JSONObject report = lastReport();
        JSONArray sections = report.getJSONArray("video_sections");
        assertEquals(1, sections.length());
        assertEquals("a", sections.getJSONObject(0).getString("url"));
        JSONObject composite = report.getJSONArray("video_composite").getJSONObject(0);
        assertEquals("1.5", composite.getString("duration"));
        assertEquals("2.5", composite.getString("elapsed_time"));
        assertEquals("30", composite.getString("fps"));
        assertEquals("0", report.getJSONArray("video_et").getJSONObject(0).getString("ea"));

        // This is a second send, so lastReport now returns the error report rather than the one
        // checked above.
        manager.reportError(8454662, "boom");
        JSONObject error = lastReport();
        assertEquals(8454662, error.getInt("error_code"));
        assertEquals("boom", error.getJSONObject("error_detail").getString("error_msg"));
    }
}
