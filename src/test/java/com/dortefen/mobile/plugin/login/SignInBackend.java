package com.dortefen.mobile.plugin.login;

import android.app.Application;

import com.dortefen.loginsdk.data.AppConfig2;
import com.dortefen.mobile.base.app.AppConstant;
import com.dortefen.mobile.base.app.AppEnvironmentSetting;
import com.dortefen.mobile.base.common.utils.SpHelper;
import com.dortefen.passport.standin.PassportServer;
import com.dortefen.stubserver.StubServer;
import com.dortefen.stubserver.contact.ContactHandler;
import com.dortefen.wchat.api.internal.ImServer;
import com.google.gson.JsonParser;

import java.io.IOException;

/**
 * The stand-ins a sign-in needs (the HTTP stand-in, the passport stand-in, a fresh IM stand-in),
 * the app pointed at them through the settings it reads: a debug build with the saved host
 * (applied by AppEnvironmentSetting.init) and the login SDK's passport host (applied when the SDK
 * registers). The company Acme (department Sales) holds the people.
 */
public final class SignInBackend {
    public final StubServer http;
    public final PassportServer passport;

    private SignInBackend(Application app) throws IOException {
        ImServer.reset();
        http = StubServer.start();
        passport = new PassportServer("127.0.0.1", "test-app.example");
        String passportHost = passport.start();
        SpHelper.getInstance(app).put(AppConstant.SPConfig.NET_HOST, http.url(), true);
        AppConstant.BuildType = "debug";
        AppEnvironmentSetting.init(app);
        app.getSharedPreferences("com.dortefen.loginsdk", 0).edit()
                .putString(AppConfig2.KEY_PASSPORT_HOST, passportHost).commit();
        http.store().put(ContactHandler.KEY_COMPANY, JsonParser.parseString(
                "{name: 'Acme', departments: [{id: 'd1', deptName: 'Sales', parentId: ''}], persons: []}"));
    }

    public static SignInBackend start(Application app) throws IOException {
        return new SignInBackend(app);
    }

    /** A person of Acme's Sales, who signs in with the phone (passport and app server accounts). */
    public void addPerson(String id, String realName, String phone) {
        http.store().get(ContactHandler.KEY_COMPANY).getAsJsonObject().getAsJsonArray("persons").add(JsonParser.parseString(
                "{id: '" + id + "', realName: '" + realName + "', oaName: '" + phone + "', departid: 'd1', mobilePhone: '" + phone + "'}"));
        http.store().put("login/account/" + phone, JsonParser.parseString(
                "{userTag: '" + id + "', userName: '" + phone + "', realName: '" + realName + "', phone: '" + phone + "'}"));
        passport.addAccount(phone, id, realName);
    }

    public void stop() {
        passport.stop();
    }
}
