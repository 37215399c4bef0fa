// Stand-in for the HeyTap (OPPO) push SDK (not served, obfuscated names): the callback the app
// hands to registration. a(int, String) is the registration result, b(int, int) the notification
// status; the others answer tag and alias commands.
package com.heytap.mcssdk.e;

import com.heytap.mcssdk.h.f;

import java.util.List;

public interface b {
    void a(int responseCode, int status);

    void a(int responseCode);

    void a(int responseCode, String registerId);

    void a(int responseCode, List<f> tags);

    void b(int responseCode, List<f> tags);

    void b(int responseCode, int status);

    void b(int responseCode, String message);

    void c(int responseCode, List<f> tags);

    void d(int responseCode, List<f> tags);

    void e(int responseCode, List<f> tags);

    void f(int responseCode, List<f> tags);

    void g(int responseCode, List<f> tags);

    void h(int responseCode, List<f> tags);

    void i(int responseCode, List<f> tags);
}
