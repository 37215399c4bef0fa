package com.dortefen.stubserver.imkit;

import com.dortefen.stubserver.StubHandler;
import com.dortefen.stubserver.StubRequest;
import com.dortefen.stubserver.StubResponse;
import com.dortefen.stubserver.StubStore;
import com.dortefen.stubserver.transfer.TransferHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app server's group QR code paths (part imkit): "/api/group-qr/actions/get-qr"
 * hands out the address of the group's QR image, "/api/group-qr/image/&lt;userTag&gt;/&lt;groupId&gt;.png" serves it
 * (only with a download token for that file name, as TransferHandler hands them out) as a PNG
 * whose code holds the join link the scanner's AddGroupInterceptor reads
 * (http://group.example/join?groupId=..&amp;userTag=..).
 */
public class GroupQrHandler implements StubHandler {
    public static final String JOIN_LINK = "http://group.example/join";

    @Override
    public String[] paths() {
        return new String[]{"/api/group-qr/actions/get-qr", "/api/group-qr/image/*"};
    }

    @Override
    public StubResponse handle(StubRequest request, StubStore store) {
        try {
            if (request.path.equals("/api/group-qr/actions/get-qr")) {
                String groupId = request.param("groupId");
                if (groupId == null || groupId.isEmpty()) {
                    return StubResponse.fail("-1", "缺少群号");
                }
                JsonObject data = new JsonObject();
                data.addProperty("url", "http://" + request.headers.get("host") + "/api/group-qr/image/"
                        + URLEncoder.encode(String.valueOf(request.param("userTag")), "UTF-8") + "/" + URLEncoder.encode(groupId, "UTF-8") + ".png");
                return StubResponse.ok(data);
            }
            String[] parts = request.path.substring("/api/group-qr/image/".length()).split("/");
            String name = parts[parts.length - 1];
            JsonElement owner = store.get(TransferHandler.TOKEN_PREFIX + request.headers.get("authorization"));
            if (owner == null || !owner.getAsString().equals(name)) {
                return new StubResponse(401, "token not valid for this file");
            }
            String link = JOIN_LINK + "?groupId=" + URLEncoder.encode(name.replaceAll("\\.png$", ""), "UTF-8")
                    + "&userTag=" + parts[0];
            BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            StubResponse answer = new StubResponse(200, png.toByteArray());
            answer.headers.put("Content-Type", "image/png");
            return answer;
        } catch (Exception e) {
            return StubResponse.fail("-1", String.valueOf(e));
        }
    }
}
