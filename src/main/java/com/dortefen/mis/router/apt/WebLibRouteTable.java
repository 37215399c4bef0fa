package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;
import com.dortefen.mobile.plugin.weblib.delegate.impl.AlbumPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.AndroidCameraPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.BackBtnHidePlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.DownLoadFilePlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.ImageCameraUploadPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.KeyboardShowHidePlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.LocationAuthorityStatePlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.LocationPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.LocationSettingPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.ScanPagePlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.ScanResultPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.SelectPersonAndGroupPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.ShareCardPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.SharePlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.ShareToMSPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.SystemInfoPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.SystemScreenPlugin;
import com.dortefen.mobile.plugin.weblib.delegate.impl.TitleBarHeightPlugin;
import com.dortefen.mobile.plugin.weblib.filereader.FilePreviewActivity;
import com.dortefen.mobile.plugin.weblib.ui.WebActivity;

import java.util.Map;

public class WebLibRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> map) {
        map.put("meishi://AddressBook/documentSelect", SelectPersonAndGroupPlugin.class);   
        map.put("meishi://app/showhideKeyboard", KeyboardShowHidePlugin.class);   
        map.put("meishi://system/info", SystemInfoPlugin.class);   
        map.put("meishi://photo/albumForH5", AlbumPlugin.class);   
        map.put("mis://web/filePreview", FilePreviewActivity.class);   
        map.put("meishi://location/getAuthorityState", LocationAuthorityStatePlugin.class);   
        map.put("meishi://file/download", DownLoadFilePlugin.class);   
        map.put("meishi://app/shareCard", ShareCardPlugin.class);   
        map.put("meishi://app/hideBackButton", BackBtnHidePlugin.class);   
        // The three location keys (getAuthorityState, locationDegrees, openSystemLocationPage)
        // each map to a separate class, so changing one location entry leaves the others
        // untouched.
        map.put("meishi://location/locationDegrees", LocationPlugin.class);   
        map.put("meishi://app/share", SharePlugin.class);   
        // scanPage and scanResult are separate keys with separate classes, so a page route and a
        // result route can change independently.
        map.put("meishi://qrcode/scanPage", ScanPagePlugin.class);   
        map.put("meishi://navbar/height", TitleBarHeightPlugin.class);   
        // takePhoto maps to AndroidCameraPlugin, while the similar takePictures key maps to
        // ImageCameraUploadPlugin. Check the exact key before editing either.
        map.put("meishi://photo/takePhoto", AndroidCameraPlugin.class);   
        map.put("mis://web/WebActivity", WebActivity.class);   
        map.put("meishi://app/shareToMS", ShareToMSPlugin.class);   
        map.put("meishi://location/openSystemLocationPage", LocationSettingPlugin.class);   
        map.put("meishi://photo/takePictures", ImageCameraUploadPlugin.class);   
        map.put("meishi://qrcode/scanResult", ScanResultPlugin.class);   
        map.put("meishi://system/screenSetting", SystemScreenPlugin.class);   
    }
}
