/*
 * Drives the main image screen starting from two existing URLs. It deletes the first image, then
 * picks a gallery image for the second slot and runs the cropper on it. It then confirms and
 * returns the images comma-joined with result code 1026. The cropped file comes back as a URL
 * containing "/files/".
 */
package com.ralsatix.seller.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.ralsatix.seller.R;
import com.ralsatix.seller.ShopTestCase;
import com.ralsatix.seller.product.add.master.ProductChangeMasterActivity;
import com.ralsatix.seller.project.product.add.master.ClipImageActivity;
import com.telrenex.library.weight.other.FiveDiagramView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductChangeMasterActivityTest extends ShopTestCase {

    @Test
    public void picksCropsUploadsAndDeletesMainImages() throws Exception {
        signIn();
        ProductChangeMasterActivity master = open(ProductChangeMasterActivity.class,
                new Intent().putExtra("label_type", "https://img.example/a.png,https://img.example/b.png"));
        FiveDiagramView grid = master.findViewById(R.id.fdv_image2);
        grid.findViewById(R.id.iv_1).performClick();
        // Selecting slot 1 and tapping tv_delete removes a.png, which is why b.png is first in the
        // result.
        master.findViewById(R.id.tv_delete).performClick();

        grid.findViewById(R.id.iv_2).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The empty slot opens a choice sheet, and its gallery entry is found by its label text.
        ProductEditors.withText(sheet, "从相册中选择").performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(master).getNextStartedActivityForResult();
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 60 by 40 PNG is written so the returned Uri points at a readable image file.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(master).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop request is started only after the gallery result has been processed; peek
        // leaves it in place for the get that follows.
        waitFor(() -> shadowOf(master).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult crop = shadowOf(master).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        ClipImageActivity clip = open(ClipImageActivity.class, crop.intent);
        clickTitleRight(clip);
        shadowOf(master).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        // The test confirms only once the grid's selected position has moved to 1 after the crop
        // was handed back.
        waitFor(() -> grid.getSelectPosition() == 1);

        clickTitleRight(master);
        assertEquals(1026, shadowOf(master).getResultCode());
        String[] images = shadowOf(master).getResultIntent().getStringExtra("img_url").split(",");
        assertEquals(2, images.length);
        assertEquals("https://img.example/b.png", images[0]);
        // The second entry is the cropped image, now a URL containing "/files/".
        assertTrue(images[1].contains("/files/"));
    }
}
