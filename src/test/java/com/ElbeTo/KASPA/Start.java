package com.ElbeTo.KASPA;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the academy service stand-in and the app under Robolectric (README: the start command)
 * and prints what the login screen shows; a picture of it goes to target/login.png.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Host.server();
		LoginActivity login = Host.next(Host.launch(), LoginActivity.class);
		View root = login.getWindow().getDecorView();
		System.out.println("== " + login.getClass().getSimpleName() + " ==");
		System.out.print(Host.texts(root));
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(new File("target", "login.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
