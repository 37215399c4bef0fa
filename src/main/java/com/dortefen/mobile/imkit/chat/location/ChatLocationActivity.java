/*
 * Shows a single search button that opens SearchLocationActivity for a result. When that returns a
 * place, it draws a small picture of the place's name into the cache directory, stores the
 * picture's path on the place, and returns the same result intent to the chat.
 */
package com.dortefen.mobile.imkit.chat.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;

import com.dortefen.mobile.imkit.base.ChatBaseActivity;
import com.dortefen.mobile.imkit.chat.search.activity.SearchLocationActivity;
import com.dortefen.mobile.imlib.model.message.internal.IMLocation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The chat's location picker: finding a place goes through SearchLocationActivity, and the place
 * chosen there ("choose_location") is handed back to the chat with a picture of it.
 */
public class ChatLocationActivity extends ChatBaseActivity {

    private static final int REQUEST_SEARCH = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button search = new Button(this);
        search.setText("搜索地点");
        search.setOnClickListener(v -> startActivityForResult(
                new Intent(this, SearchLocationActivity.class).putExtra("currentCity", ""), REQUEST_SEARCH));
        setContentView(search);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as a cancel or a missing intent, leaves this activity open on the
        // search button.
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            IMLocation location = data.getParcelableExtra("choose_location");
            if (location != null) {
                // the message carries a picture of the place (uploaded as it is sent)
                location.imgUri = snapshot(location.name);
                // The edited place is written back under the same key, so the caller reads one
                // extra that carries both the place and the picture path.
                data.putExtra("choose_location", location);
            }
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private String snapshot(String name) {
        // A 240 by 160 pixel card with the name drawn at x 12, y 84 in 20-pixel text; a null name
        // draws nothing.
        Bitmap bitmap = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xCF, 0xE8, 0xCF));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(20);
        canvas.drawText(name == null ? "" : name, 12, 84, paint);
        // The millisecond time in the name keeps each snapshot's file apart from earlier ones.
        File file = new File(getCacheDir(), "location_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A failed write gives a null path, and the place is still returned, without a
            // picture.
            return null;
        }
    }
}
