/*
 * Loads game images into OpenGL ES 1.x textures and drives the per-frame hand-off between a game
 * thread and the GL thread. Each loader decodes an image from external storage or from a packaged
 * raw resource, as Globals.gResourceLoad selects, and uploads it with GLUtils or ETC1Util. It then
 * records the GL name, width, height and reciprocal width in the Globals.gTextures arrays at a
 * numbered slot. onSurfaceCreated loads the full set through LoadFiles. onDrawFrame reloads slots
 * when shared flags change, waits for the game thread's buffered frame, draws it, restores the
 * full-screen view and paces frames to about 33 ms. onSurfaceChanged derives the shared scale and
 * screen globals, the projection and the fixed GL state that all drawing relies on.
 */
package armada.arcade;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.ETC1Util;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Debug;
import android.os.Environment;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Wall-clock milliseconds taken right after the previous frame's pacing sleep. It starts at 0,
	 * so on the first frame the elapsed time is huge, is clamped to 33, and the first sleep is 0
	 * ms.
	 */
	private long m_LastTime;
	
	long m_LastTime2;
	long m_ElapsedTime;
	
	int m_TextureLoaded = 0;
	
	ByteBuffer m_ImageBuffer = null;
	
    /**
     * Decodes an image file at its stored pixel size, binds either a fresh GL name or the one
     * already in the slot, uploads level 0 with linear filtering and records the slot metrics. A
     * new name is generated only when the slot holds -1. If the file cannot be decoded it returns
     * -1 and leaves the slot as it was; otherwise it returns the GL name.
     */
    public int LoadTextureFromBitmap(GL10 gl, String Filename, int ColorType/* 0 = RGBA_8888 : 1 = RGBA_4444 */, int Texture, int Generate)
    {
    	//The requested color type is ignored, the decoded bitmap is uploaded as it is
    	ColorType = 0;
    	
    	int[] textures = new int[1];
    	Bitmap bitmap;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		// Without this the decoder could scale the image for screen density, and the width and
		// height recorded below would not match the texels the game expects.
		opts.inScaled = false;
		
    	bitmap = BitmapFactory.decodeFile(Filename, opts);
    	// A missing or unreadable file loads nothing
    	if (bitmap == null)
    		return -1;
		
		//Generate new texture
		if (Globals.gTextures.m_Textures[Texture] == -1)
		{
			// Reusing the slot's existing name replaces that texture's contents in place, so any
			// code already holding the name draws the new image without being told of a change.
			gl.glGenTextures(1, textures, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		}
		//Use existing texture
		else 
		{
			textures[0] = Globals.gTextures.m_Textures[Texture];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Globals.gTextures.m_Textures[Texture]);
		}
		
		//Texture properties
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
    	int h=0, w=0;
    	h = bitmap.getHeight();
    	w = bitmap.getWidth();
    	
    	if (ColorType == 0)
    	{
    		// GLUtils picks the internal format and type from the bitmap's own config. GL keeps
    		// its own copy of the pixels, so the bitmap is recycled at once to free its native
    		// memory.
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    		
    		bitmap.recycle();
    		bitmap = null;
    	}
    	else if (ColorType == 1)
    	{
    		if (w == 1024)
			{
    			Globals.gRGBA4444.eraseColor(0);
    			Canvas canvas = new Canvas(Globals.gRGBA4444);
    			canvas.drawBitmap(bitmap, 0, 0, null);
    			
    			bitmap.recycle();
    			
    			bitmap = null;
    			
    			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, Globals.gRGBA4444, 0);
			}
    		else
    		{
    		 	//Load image as RGBA 4444
    			Bitmap bitmap_RGBA4444 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
    			Canvas canvas = new Canvas(bitmap_RGBA4444);
    			canvas.drawBitmap(bitmap, 0, 0, null);
    			
    			bitmap.recycle();
    			bitmap = null;
    			
    			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap_RGBA4444, 0);
    		
    			bitmap_RGBA4444.recycle();
    			bitmap_RGBA4444 = null;
    		}
    	}
    	
    	Globals.gTextures.m_Textures[Texture] = textures[0];
    	Globals.gTextures.m_Width[Texture] = w;
    	Globals.gTextures.m_Height[Texture] = h;
    	// The reciprocal width lets callers turn pixel coordinates into texture coordinates by
    	// multiplying; a 512-wide image stores 1/512 = 0.001953125.
    	Globals.gTextures.m_ooSize[Texture] = (1.0f/(float)(w));
    	
    	return textures[0];
    }
    
    /**
     * Same upload and slot bookkeeping as the file overload, but for a bitmap the caller already
     * holds. On the path that runs, the bitmap is uploaded and not recycled, so the caller still
     * owns it and must free it.
     */
    public int LoadTextureFromBitmap(GL10 gl, Bitmap bitmap, int ColorType/* 0 = RGBA_8888 : 1 = RGBA_4444 */, int Texture, int Generate)
    {
    	//The requested color type is ignored, the bitmap is uploaded as it is
    	ColorType = 0;
    	
    	int[] textures = new int[1];
		
		//Generate new texture
		if (Globals.gTextures.m_Textures[Texture] == -1)
		{
			gl.glGenTextures(1, textures, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		}
		//Use existing texture
		else 
		{
			textures[0] = Globals.gTextures.m_Textures[Texture];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Globals.gTextures.m_Textures[Texture]);
		}
		
		//Texture properties
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
    	int h=0, w=0;
    	h = bitmap.getHeight();
    	w = bitmap.getWidth();
    	
    	if (ColorType == 0)
    	{
    		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
    	}
    	else if (ColorType == 1)
    	{
    		if (w == 1024)
			{
    			Globals.gRGBA4444.eraseColor(0);
    			Canvas canvas = new Canvas(Globals.gRGBA4444);
    			canvas.drawBitmap(bitmap, 0, 0, null);
    			
    			bitmap.recycle();
    			bitmap = null;
    			
    			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, Globals.gRGBA4444, 0);
			}
    		else
    		{
    		 	//Load image as RGBA 4444
    			Bitmap bitmap_RGBA4444 = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
    			Canvas canvas = new Canvas(bitmap_RGBA4444);
    			canvas.drawBitmap(bitmap, 0, 0, null);
    			
    			bitmap.recycle();
    			bitmap = null;
    			
    			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap_RGBA4444, 0);
    		
    			bitmap_RGBA4444.recycle();
    			bitmap_RGBA4444 = null;
    		}
    	}
    	
    	Globals.gTextures.m_Textures[Texture] = textures[0];
    	Globals.gTextures.m_Width[Texture] = w;
    	Globals.gTextures.m_Height[Texture] = h;
    	Globals.gTextures.m_ooSize[Texture] = (1.0f/(float)(w));
    	
    	return textures[0];
    }
    
    /**
     * Rasterises a drawable at its intrinsic size into a new ARGB_8888 bitmap. The caller owns the
     * result and must recycle it.
     */
    public static Bitmap loadBitmap(Drawable sprite)
    {
        int width = sprite.getIntrinsicWidth();
        int height = sprite.getIntrinsicHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        sprite.setBounds(0, 0, width, height);
        sprite.draw(canvas);

        return bitmap;
    }
    
    /**
     * Packs four decoded resources into one 1024x1024 atlas: the first at the top-left quadrant,
     * the second top-right, the third bottom-left and the fourth bottom-right. It uploads the
     * atlas as one texture and always records 1024 for both sizes in the slot.
     */
    public int ConcatBitmap(GL10 gl, int ResourceID1, int ResourceID2, int ResourceID3, int ResourceID4, int Texture, int Generate)
    {
    	Bitmap atlas = Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(atlas);
    	int[] textures = new int[1];
    	Bitmap bitmap;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		opts.inScaled = false;
		
		//Get 1st bitmap
    	bitmap = BitmapFactory.decodeResource(Globals.gActivity.getResources(), ResourceID1, opts);
    	BitmapDrawable bit = new BitmapDrawable(Globals.gActivity.getResources(),
                bitmap);
        // The bounds stretch the decoded image to fill its 512x512 quadrant whatever its real
        // size, so a 256x256 source is drawn at twice its size.
        bit.setBounds(0, 0, 512, 512);
        bit.draw(canvas);
        
        // Recycling must follow draw, because drawing copies the pixels into the atlas and the
        // decoded bitmap is not needed after that.
        bitmap.recycle();
        bitmap = null;
        
        //Get 2nd bitmap
        bitmap = BitmapFactory.decodeResource(Globals.gActivity.getResources(), ResourceID2, opts);
    	BitmapDrawable bit1 = new BitmapDrawable(Globals.gActivity.getResources(),
                bitmap);
    	
        bit1.setBounds(512, 0, 1024, 512);
        bit1.draw(canvas);
        
        bitmap.recycle();
        bitmap = null;
        
        //Get 3rd bitmap
        bitmap = BitmapFactory.decodeResource(Globals.gActivity.getResources(), ResourceID3, opts);
    	BitmapDrawable bit2 = new BitmapDrawable(Globals.gActivity.getResources(),
                bitmap);
    	
        bit2.setBounds(0, 512, 512, 1024);
        bit2.draw(canvas);
        
        bitmap.recycle();
        bitmap = null;
        
        //Get 4th bitmap
        bitmap = BitmapFactory.decodeResource(Globals.gActivity.getResources(), ResourceID4, opts);
    	BitmapDrawable bit3 = new BitmapDrawable(Globals.gActivity.getResources(),
                bitmap);
    	
        bit3.setBounds(512, 512, 1024, 1024);
        bit3.draw(canvas);
        
        bitmap.recycle();
        bitmap = null;
        
		//Generate new texture
		if (Generate == 1)
		{
			// Here the Generate argument, not the slot holding -1, decides the name: 1 makes a new
			// GL name, and any other value reuses the one already in the slot.
			gl.glGenTextures(1, textures, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		}
		else
		{
			textures[0] = Globals.gTextures.m_Textures[Texture];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Globals.gTextures.m_Textures[Texture]);
		}
		
		//Texture properties
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		// The atlas is freed right after upload because GL holds its own copy.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, atlas, 0);
		atlas.recycle();

    	int h=1024, w=1024;
    	
    	//Write texture attributes to arrays
    	Globals.gTextures.m_Textures[Texture] = textures[0];
    	Globals.gTextures.m_Width[Texture] = w;
    	Globals.gTextures.m_Height[Texture] = h;
    	Globals.gTextures.m_ooSize[Texture] = (1.0f/(float)(w));
    	
    	// Asks the runtime to reclaim the five large temporary bitmaps this call allocated.
    	System.gc();
    	
    	return textures[0];
    }

    /**
     * Loads a raw resource into a slot and returns its GL name. The resource's value, read as a
     * string, is tested for ".pkm"; a match goes to the ETC1 loader, and anything else is decoded
     * as a bitmap and uploaded like the file loader.
     */
    public int LoadTextureFromResource(GL10 gl, int ResourceID, int ColorType, int Texture, int Generate)
    {
    	String resourcename = Globals.gActivity.getResources().getString(ResourceID);
    	
    	if (resourcename.contains(".pkm"))
    	{
    		return LoadETC1TextureFromResource(gl, ResourceID, Texture);
    	}
    	
    	int[] textures = new int[1];
    	Bitmap bitmap;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		
		opts.inScaled = false;
    	// A 16 KB scratch buffer handed to the decoder for its working storage during this one
    	// decode.
    	opts.inTempStorage = new byte[16 * 1024];
    	
    	bitmap = BitmapFactory.decodeResource(Globals.gActivity.getResources(), ResourceID, opts);
    	
		//Generate new texture
		if (Globals.gTextures.m_Textures[Texture] == -1)
		{
			gl.glGenTextures(1, textures, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		}
		//Use existing texture
		else 
		{
			textures[0] = Globals.gTextures.m_Textures[Texture];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Globals.gTextures.m_Textures[Texture]);
		}
		
		//Texture properties
		if (Texture == 5)
		{
			// Slot 5 gets nearest filtering, so each screen pixel takes a single texel with no
			// blending. LoadFiles puts the font image in slot 5. The file-based loader uses linear
			// filtering for every slot, slot 5 included.
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		}
		else
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
    	
    	int h=0, w=0;
    	
    	h = bitmap.getHeight();
    	w = bitmap.getWidth();
    	
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		bitmap = null;
    	
    	//Write texture attributes to arrays
    	Globals.gTextures.m_Textures[Texture] = textures[0];
    	Globals.gTextures.m_Width[Texture] = w;
    	Globals.gTextures.m_Height[Texture] = h;
    	Globals.gTextures.m_ooSize[Texture] = (1.0f/(float)(w));
    	
    	return textures[0];
    }
    
    /**
     * Uploads an ETC1-compressed raw resource into a slot, with the same name reuse and filtering
     * rules as the bitmap loaders. The width and height stored come from the ETC1 data rather than
     * from a decoded bitmap.
     */
    public int LoadETC1TextureFromResource(GL10 gl, int ResourceID, int Texture)
    {
    	InputStream in = Globals.gActivity.getResources().openRawResource(ResourceID);
    	
    	int[] textures = new int[1];
    	
		//Generate new texture
		if (Globals.gTextures.m_Textures[Texture] == -1)
		{
			gl.glGenTextures(1, textures, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		}
		//Use existing texture
		else 
		{
			textures[0] = Globals.gTextures.m_Textures[Texture];
			gl.glBindTexture(GL10.GL_TEXTURE_2D, Globals.gTextures.m_Textures[Texture]);
		}
		
		//Texture properties
		if (Texture == 5)
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
		}
		else
		{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		}
    	
    	ETC1Util.ETC1Texture etc1Texture = null;
    	
    	try
    	{
    		etc1Texture = ETC1Util.createTexture(in);
    		// ETC1Util uploads the data compressed where the device supports ETC1. Otherwise it
    		// decodes on the CPU and uploads it as GL_RGB with unsigned bytes, the fallback format
    		// and type given here.
    		ETC1Util.loadTexture(GL10.GL_TEXTURE_2D, 0, 0, GL10.GL_RGB, GL10.GL_UNSIGNED_BYTE, etc1Texture);
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    	finally
    	{
    		// Runs whether or not reading succeeded, so the resource stream is always handed to
    		// Globals.Close.
    		Globals.Close(in);
    	}
		
    	//Write texture attributes to arrays
    	Globals.gTextures.m_Textures[Texture] = textures[0];
    	Globals.gTextures.m_Width[Texture] = etc1Texture.getWidth();
    	Globals.gTextures.m_Height[Texture] = etc1Texture.getHeight();
    	Globals.gTextures.m_ooSize[Texture] = (1.0f/(float)(Globals.gTextures.m_Width[Texture]));
    	
    	return textures[0];
    }
    
    void LoadAlienTexture(GL10 gl, int Number)
    {
    }
    
    /**
     * Loads up to two alien images into slots 17 and 18. The variant comes from the wave's two
     * alien texture numbers and the image set from the wave difficulty. File mode builds paths
     * from the difficulty and a variant letter. Resource mode maps difficulties 0 to 2 onto the
     * alien01 to alien03 resources; any other difficulty loads nothing.
     */
    void LoadAlienTextureSmall(GL10 gl, int Loaded)
    {
    	int Sector = Globals.gWave.m_Difficulty;
    	int CurrentWave = Globals.gWave.m_CurrentWave-1;
    	
		// Wave texture numbers are offset by 100, so a value of 103 gives variant 3, the letter d.
		// A value below 100 gives a negative index, and that slot is skipped in file mode.
		int Texture1 = Globals.gWave.m_AlienTexture1-100;
		int Texture2 = Globals.gWave.m_AlienTexture2-100;
    	
    	int fLoad = Loaded;
    	
    	String AlienBitmap;
    	
    	if (Globals.gResourceLoad == 0)
		{
    		// The increment makes file numbers start at 1, matching resource naming where
    		// difficulty 0 uses alien01. Difficulty 2 with texture number 103 gives the file
    		// alien03d.png in the armada folder.
    		Sector++;
    		
    		// This base name without a letter is what loads when the first index is 0 or more but
    		// outside 0..4. For example, an index of 7 loads alien03.png for difficulty 2.
    		AlienBitmap = String.format("%s%s%02d.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    		
    		switch (Texture1)
    		{
    			case 0:
    				AlienBitmap = String.format("%s%s%02da.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    			case 1:
    				AlienBitmap = String.format("%s%s%02db.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    			case 2:
    				AlienBitmap = String.format("%s%s%02dc.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    			case 3:
    				AlienBitmap = String.format("%s%s%02dd.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    			case 4:
    				AlienBitmap = String.format("%s%s%02de.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    		}
    		
    		// With a negative index slot 17 is not reloaded and keeps whatever image it held
    		// before.
    		if (Texture1 >= 0)
    			LoadTextureFromBitmap(gl, AlienBitmap, 1, 17, fLoad);
    		
    		switch (Texture2)
    		{
    			case 0:
    				AlienBitmap = String.format("%s%s%02da.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    			case 1:
    				AlienBitmap = String.format("%s%s%02db.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    			case 2:
    				AlienBitmap = String.format("%s%s%02dc.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    			case 3:
    				AlienBitmap = String.format("%s%s%02dd.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    			case 4:
    				AlienBitmap = String.format("%s%s%02de.png", Environment.getExternalStorageDirectory().getPath(), "/armada/alien", Sector);
    				break;
    		}
    		
    		if (Texture2 >= 0)
    			LoadTextureFromBitmap(gl, AlienBitmap, 1, 18, fLoad);
    	}
    	else
		{
    		// Sector is not incremented on this path, so 0 already means the 01 images. A variant
    		// outside 0..4 leaves its slot untouched.
    		switch (Sector)
    		{
    			//FIRST TEXTURES
    			case 0:
    				
    				switch (Texture1)
    		    	{
    		    		case 0: LoadTextureFromResource(gl, R.raw.alien01a, 1, 17, fLoad);
    		    			break;
    		    		case 1: LoadTextureFromResource(gl, R.raw.alien01b, 1, 17, fLoad);
    		    			break;
    		    		case 2: LoadTextureFromResource(gl, R.raw.alien01c, 1, 17, fLoad);
    		    			break;
    		    		case 3: LoadTextureFromResource(gl, R.raw.alien01d, 1, 17, fLoad);
    		    			break;
    		    		case 4: LoadTextureFromResource(gl, R.raw.alien01e, 1, 17, fLoad);
    		    			break;
    		    	}
    		    	
    				switch (Texture2)
        	    	{
        	    		case 0: LoadTextureFromResource(gl, R.raw.alien01a, 1, 18, fLoad);
        	    			break;
        	    		case 1: LoadTextureFromResource(gl, R.raw.alien01b, 1, 18, fLoad);
        	    			break;
        	    		case 2: LoadTextureFromResource(gl, R.raw.alien01c, 1, 18, fLoad);
        	    			break;
        	    		case 3: LoadTextureFromResource(gl, R.raw.alien01d, 1, 18, fLoad);
        	    			break;
        	    		case 4: LoadTextureFromResource(gl, R.raw.alien01e, 1, 18, fLoad);
        	    			break;
        	    	}
	    		    		
    				break;
    			case 1:
    				
    				switch (Texture1)
    		    	{
    		    		case 0: LoadTextureFromResource(gl, R.raw.alien02a, 1, 17, fLoad);
    		    			break;
    		    		case 1: LoadTextureFromResource(gl, R.raw.alien02b, 1, 17, fLoad);
    		    			break;
    		    		case 2: LoadTextureFromResource(gl, R.raw.alien02c, 1, 17, fLoad);
    		    			break;
    		    		case 3: LoadTextureFromResource(gl, R.raw.alien02d, 1, 17, fLoad);
    		    			break;
    		    		case 4: LoadTextureFromResource(gl, R.raw.alien02e, 1, 17, fLoad);
    		    			break;
    		    	}
    		    	
    				switch (Texture2)
        	    	{
        	    		case 0: LoadTextureFromResource(gl, R.raw.alien02a, 1, 18, fLoad);
        	    			break;
        	    		case 1: LoadTextureFromResource(gl, R.raw.alien02b, 1, 18, fLoad);
        	    			break;
        	    		case 2: LoadTextureFromResource(gl, R.raw.alien02c, 1, 18, fLoad);
        	    			break;
        	    		case 3: LoadTextureFromResource(gl, R.raw.alien02d, 1, 18, fLoad);
        	    			break;
        	    		case 4: LoadTextureFromResource(gl, R.raw.alien02e, 1, 18, fLoad);
        	    			break;
        	    	}
	    		    		
    				break;
    			case 2:
    				
    				switch (Texture1)
    		    	{
    		    		case 0: LoadTextureFromResource(gl, R.raw.alien03a, 1, 17, fLoad);
    		    			break;
    		    		case 1: LoadTextureFromResource(gl, R.raw.alien03b, 1, 17, fLoad);
    		    			break;
    		    		case 2: LoadTextureFromResource(gl, R.raw.alien03c, 1, 17, fLoad);
    		    			break;
    		    		case 3: LoadTextureFromResource(gl, R.raw.alien03d, 1, 17, fLoad);
    		    			break;
    		    		case 4: LoadTextureFromResource(gl, R.raw.alien03e, 1, 17, fLoad);
    		    			break;
    		    	}
    		    	
    				switch (Texture2)
        	    	{
        	    		case 0: LoadTextureFromResource(gl, R.raw.alien03a, 1, 18, fLoad);
        	    			break;
        	    		case 1: LoadTextureFromResource(gl, R.raw.alien03b, 1, 18, fLoad);
        	    			break;
        	    		case 2: LoadTextureFromResource(gl, R.raw.alien03c, 1, 18, fLoad);
        	    			break;
        	    		case 3: LoadTextureFromResource(gl, R.raw.alien03d, 1, 18, fLoad);
        	    			break;
        	    		case 4: LoadTextureFromResource(gl, R.raw.alien03e, 1, 18, fLoad);
        	    			break;
        	    	}
	    		    		
    				break;
    		}
		}
    }

    
    /**
     * Reloads slot 9 with the image for the current player index plus one, two-digit formatted.
     * Index 9, for example, gives player10.
     */
    void LoadPlayerShip(GL10 gl, int Loaded)
    {
    	String PlayerBitmap = String.format("%s%s%02d.png", Environment.getExternalStorageDirectory().getPath(), "/armada/player", Globals.gPlayer.m_Index+1);
		String PlayerBitmapMask = String.format("%s%s%02db.png", Environment.getExternalStorageDirectory().getPath(), "/armada/player", Globals.gPlayer.m_Index+1);
		// Frees the GL texture named in slot 9 first. The slot still holds that name afterwards,
		// so the loader below binds the same name again instead of generating a new one.
		if (Globals.gTextures.m_Textures[9] != -1)
			gl.glDeleteTextures(1, Globals.gTextures.m_Textures, 9);
		
		if (Globals.gResourceLoad == 0)
		{
			LoadTextureFromBitmap(gl, PlayerBitmap, 1, 9, Loaded);
		}
		else
		{
			// Only player numbers 10, 11 and 12 have packaged resources here; any other number
			// loads nothing on this path.
			switch (Globals.gPlayer.m_Index+1)
			{
				case 10: LoadTextureFromResource(gl, R.raw.player10, 1, 9, Loaded);
					break;
				case 11: LoadTextureFromResource(gl, R.raw.player11, 1, 9, Loaded);
					break;
				case 12: LoadTextureFromResource(gl, R.raw.player12, 1, 9, Loaded);
					break;
			}
		}
    }

    /**
     * Loads every core texture, the font sizes, the current intro images, the alien images and the
     * player ship, then sets gLoadFlag back to 0. It first blocks, spinning, while gLoadFlag is 1,
     * so another thread must clear that flag before loading can start.
     */
    void LoadFiles(GL10 gl, int Loaded)
    {
    	while (Globals.gLoadFlag == 1)
    	{
    		
    	}
    	
    	System.gc();
    	
    	gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		
		String AlienBitmap = String.format("%s%s%02d.png", Environment.getExternalStorageDirectory().getPath(), "/armada/aliensurvival", Globals.gLoadAlienTexture);
		
		String BGBitmap = String.format("%s%s%03d.png", Environment.getExternalStorageDirectory().getPath(), "/armada/bg", Globals.gLoadBackgroundTexture);
		
		String BossBitmap = String.format("%s%s%02d.png", Environment.getExternalStorageDirectory().getPath(), "/armada/boss", Globals.gCurrentBossTexture);
		
		String PlayerBitmap = String.format("%s%s%02d.png", Environment.getExternalStorageDirectory().getPath(), "/armada/player", Globals.gPlayer.m_Index+1);
		String PlayerBitmapMask = String.format("%s%s%02db.png", Environment.getExternalStorageDirectory().getPath(), "/armada/player", Globals.gPlayer.m_Index+1);
		
		int fLoad;
		// The flag is inverted before being forwarded: the first load from onSurfaceCreated passes
		// 0 and forwards 1, and a later reload passes 1 and forwards 0.
		if (Loaded == 1)
			fLoad = 0;
		else
			fLoad = 1;
		
		// A gResourceLoad of 0 reads PNG files from external storage; any other value reads
		// packaged raw resources. Only the file path loads slot 9 here, and LoadPlayerShip loads
		// it again below on both paths.
		if (Globals.gResourceLoad == 0)
		{
			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "playerships.png", 1, 0, fLoad);
			
			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "effects01.png", 1, 2, fLoad);
			// The font image goes to slot 5, the slot that LoadTextureFromResource gives nearest
			// filtering.
			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "font.png", 0, 5, fLoad);
			
			LoadTextureFromBitmap(gl, PlayerBitmap, 1, 9, fLoad);
			
			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "missionshop.png", 1, 15, fLoad);
			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "uiwin.png", 1, 16, fLoad);
		}
		else
		{
			LoadTextureFromResource(gl, R.raw.playerships, 1, 0, fLoad);
			
			LoadTextureFromResource(gl, R.raw.effects01, 1, 2, fLoad);
			LoadTextureFromResource(gl, R.raw.font, 1, 5, fLoad);
			LoadTextureFromResource(gl, R.raw.missionshop, 1, 15, fLoad);
			LoadTextureFromResource(gl, R.raw.uiwin, 1, 16, fLoad);
		}
		
		Font.LoadFontSizes();
		
		LoadIntro(gl, fLoad);
		
		LoadAlienTextureSmall(gl, fLoad);
		LoadPlayerShip(gl, fLoad);
		
		// Clearing the flag after every upload marks loading as finished for whatever thread
		// watches it.
		Globals.gLoadFlag = 0;
    }
    
    /**
     * Loads the screen-specific images for the current gLoadState into slots 13 and 14. States 0,
     * 1, 5 and 6 fill both slots, and states 2 to 4 replace only slot 14. States outside 0..6 load
     * nothing but are still recorded as current.
     */
    public void LoadIntro(GL10 gl, int Loaded)
    {
    	int fLoad;
    	fLoad = Loaded;
    	
    	if (Globals.gResourceLoad == 0)
		{
    		switch (Globals.gLoadState)
    		{
    			case 0:
    	    		LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "title.png", 1, 13, fLoad);
    	    		LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "menubg.png", 1, 14, fLoad);
    	    		
    				break;
    				
    			case 1:
    	    		LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "intro01.png", 1, 13, fLoad);
    	    		LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "introrules.png", 1, 14, fLoad);
    	    		
    				break;
    				
    			case 2:
    				LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "bosswin01.png", 1, 14, fLoad);
    				break;
    				
    			case 3:
    				LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "bosswin02.png", 1, 14, fLoad);
    	    		
    				break;
    				
    			case 4:
    				LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "bosswin03.png", 1, 14, fLoad);
    	    		
    				break;
    				
    			case 5:
    	    		// States 5 and 6 pick the alternate circle image only for the rescue game
    	    		// type, so a change of game type without a change of state does not reload
    	    		// slot 13.
    	    		if (Globals.gWave.m_GameType == Globals.GAMETYPE_RESCUE)
    	    			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "circle2.png", 1, 13, fLoad);
    	    		else
    	    			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "circle.png", 1, 13, fLoad);
    	    		
    	    		LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "shopbg.png", 1, 14, fLoad);
    	    		
    				break;
    				
    			case 6:
    	    		if (Globals.gWave.m_GameType == Globals.GAMETYPE_RESCUE)
    	    			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "circle2.png", 1, 13, fLoad);
    	    		else
    	    			LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "circle.png", 1, 13, fLoad);
    	    		
    				LoadTextureFromBitmap(gl, Environment.getExternalStorageDirectory().getPath() + "/armada/" + "cloudtile.png", 1, 14, fLoad);
    				break;
    		}
		}
    	else
		{
    		switch (Globals.gLoadState)
    		{
	    		case 0:
	        		LoadTextureFromResource(gl, R.raw.title, 1, 13, fLoad);
	        		
	        		LoadTextureFromResource(gl, R.raw.menubg, 1, 14, fLoad);

	        		break;
	        		
	    		case 1:
	    			LoadTextureFromResource(gl, R.raw.intro01, 1, 13, fLoad);
	    			
	        		LoadTextureFromResource(gl, R.raw.introrules, 1, 14, fLoad);
	    			
	    			break;
	    			
	    		case 2:
	    			LoadTextureFromResource(gl, R.raw.bosswin01, 1, 14, fLoad);
	    			
	    			break;
	    			
	    		case 3:
	    			LoadTextureFromResource(gl, R.raw.bosswin02, 1, 14, fLoad);
	    			
	    			break;
	    			
	    		case 4:
	    			LoadTextureFromResource(gl, R.raw.bosswin03, 1, 14, fLoad);
	    			
	    			break;
	    			
	    		case 5:
	    			if (Globals.gWave.m_GameType == Globals.GAMETYPE_RESCUE)
	    				LoadTextureFromResource(gl, R.raw.circle2, 1, 13, fLoad);
	    			else
	    				LoadTextureFromResource(gl, R.raw.circle, 1, 13, fLoad);
	    			
	        		LoadTextureFromResource(gl, R.raw.shopbg, 1, 14, fLoad);
	    			
	    			break;
	    			
	    		case 6:
	    			if (Globals.gWave.m_GameType == Globals.GAMETYPE_RESCUE)
	    				LoadTextureFromResource(gl, R.raw.circle2, 1, 13, fLoad);
	    			else
	    				LoadTextureFromResource(gl, R.raw.circle, 1, 13, fLoad);
	    			
	    			LoadTextureFromResource(gl, R.raw.cloudtile, 1, 14, fLoad);
	    			break;
    		}
		}
    	
    	// Recording the state that was loaded makes onDrawFrame's comparison match, so the same
    	// images are not reloaded on every frame.
    	Globals.gCurrentLoadState = Globals.gLoadState;
    }
    
    /**
     * Runs on the GL thread whenever GLSurfaceView creates its context, and loads the full texture
     * set there because texture names belong to that context.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	LoadFiles(gl, 0);
      	
    }
    
    @Override
    public void onDrawFrame(GL10 gl)
    {
    	// Marks a frame as being rendered. The paused exit in the wait loop and the end of an
    	// unpaused frame set it back to 0.
    	Globals.gGLRenderFlag = 1;
    	
    	// A value of 1 starts method tracing once; moving to 2 keeps it from starting again on
    	// later frames.
    	if (Globals.gProfile == 1)
    	{
    		Debug.startMethodTracing("myapp");			
    		Globals.gProfile = 2;
    	}
    	
    	//Reload intro
    	if (Globals.gCurrentLoadState != Globals.gLoadState)
    	{
    		// Another thread changes gLoadState to request new intro images; loading happens here
    		// because texture uploads need the GL thread.
    		LoadIntro(gl, 0);
    	}
    	
    	//Master reload
    	if (Globals.gLoadFiles == 1)
    	{
    		// Requested full reload. It passes 1, so the loaders receive 0, and then clears the
    		// request.
    		LoadFiles(gl, 1);
    		
    		Globals.gLoadFiles = 0;
    	}
    	
    	//Reload player ship and alien textures
    	if (Globals.gLoadFiles == 3)
    	{
    		// Request value 3 reloads only the player ship and the alien slots, then clears the
    		// request.
    		LoadPlayerShip(gl, 0);
	    	LoadAlienTextureSmall(gl, 0);
    		
    		Globals.gLoadFiles = 0;
    	}
    	
    	if (Globals.gRendererReady == 0)
    	{
    		Globals.gRendererReady = 1;
    	}
    	
    	//Wait for the game thread to finish buffering the frame
    	int Count = 0;
    	// Polls about every millisecond until the game thread marks its buffered frame ready,
    	// handling intro reloads meanwhile. After 2001 polls, at least about two seconds, it
    	// returns without drawing. If the game is paused it clears the render flag and returns.
    	while (Globals.gGraphics.m_Ready == 0)
    	{
    		Count++;
			if (Globals.gCurrentLoadState != Globals.gLoadState)
				LoadIntro(gl, 0);
    		
    		try
			{
				Thread.sleep(1);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
    		
    		if (Count > 2000)
    			return;
    		
    		if (Globals.gRendererReady == 0)
        	{
        		Globals.gRendererReady = 1;
        	}
    		
    		if (Globals.gPaused == 1)
        	{
        		Globals.gGLRenderFlag = 0;
        		return;
        	}
    	}
    	
    	// Paused after the frame became ready: nothing is drawn and m_Ready stays set, so the same
    	// buffered frame is drawn on the first unpaused call.
    	if (Globals.gPaused == 1)
    	{
    		gl.glClearColor(0, 0, 0, 1);
    		
    		gl.glFinish();
    	}
    	else
    	{
	    	
	    	// The global heights briefly take the game's requested view height, so SetupViewports
	    	// and RenderBuffered work in that view. With a 400-pixel view on an 800-pixel screen,
	    	// the half heights are 200 during the render and return to 400 below.
	    	Globals.gFullScreenHeight = Globals.gGraphics.m_ViewH;
			Globals.gScreenHeight = Globals.gFullScreenHeight;
		
			Globals.gHalfFullScreenHeight = Globals.gFullScreenHeight/2;
			Globals.gHalfScreenHeight = Globals.gFullScreenHeight/2;
			Globals.gGraphics.SetupViewports();
			
	    	//BUFFER
	    	Globals.gGraphics.RenderBuffered(gl, Globals.gGraphics.m_ViewDirection, Globals.gGraphics.m_ViewX, Globals.gGraphics.m_ViewY, Globals.gGraphics.m_ViewW, Globals.gGraphics.m_ViewH);
			
	    	// Restores the real full-screen heights so code that runs between frames sees the
	    	// whole screen again.
	    	Globals.gFullScreenHeight = Globals.gRealFullScreenHeight;
			Globals.gScreenHeight = Globals.gFullScreenHeight;
			
			Globals.gHalfFullScreenHeight = Globals.gFullScreenHeight/2;
			Globals.gHalfScreenHeight = Globals.gFullScreenHeight/2;
					
			// Resets the requested view to the full screen in direction 0, so the next frame is
			// full-screen unless the game thread asks for another view.
			Globals.gGraphics.m_ViewX = 0;
			Globals.gGraphics.m_ViewY = 0;
			Globals.gGraphics.m_ViewW = Globals.gRealFullScreenWidth;
			Globals.gGraphics.m_ViewH = Globals.gRealFullScreenHeight;
			Globals.gGraphics.m_ViewDirection = 0;
			Globals.gGraphics.SetupViewports();
			
			// Empties both buffers so the game thread fills the next frame from scratch.
			Globals.gGraphics.ClearRenderBuffer();
			Globals.gGraphics.ClearRenderTextBuffered();
			
			// The viewport starts gInterfaceSize pixels above the bottom, and the projection is
			// centred on the origin: a 480-wide screen spans x from -240 to 240.
			gl.glViewport(0, Globals.gInterfaceSize, Globals.gScreenWidth, Globals.gScreenHeight);
			SetOrtho(gl, -Globals.gScreenWidth/2, Globals.gScreenWidth/2, -Globals.gScreenHeight/2, Globals.gScreenHeight/2);
			
	    	// Hands the buffers back to the game thread. This comes only after they are cleared,
	    	// so its next writes are not wiped.
	    	Globals.gGraphics.m_Ready = 0;
	    	
	    	long CurrentTime;
	    	
	    	CurrentTime = System.currentTimeMillis();
	    	// Elapsed time runs from the end of the previous frame's sleep to now, so it includes
	    	// the wait and the render. It is published unclamped in gElapsedTime before being
	    	// clamped for pacing.
	    	long ElapsedTime = CurrentTime - m_LastTime;
	    	
	    	int TimePerFrame = 33;
	    	Globals.gElapsedTime = ElapsedTime;
	    	
	    	//Limit elapsed time used for the frame delay
			if (ElapsedTime > TimePerFrame)
				ElapsedTime = TimePerFrame;
			
			// After clamping, the sleep is 33 minus the elapsed time: 10 ms elapsed sleeps 23 ms,
			// 50 ms clamps to 33 and sleeps 0, and a negative value from a clock change sleeps the
			// full 33.
			if (ElapsedTime < 0)
				ElapsedTime = 0;
			
			try
			{
				Thread.sleep(TimePerFrame-ElapsedTime);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			// Taken after the sleep, so the next frame measures only its own work and waiting.
			m_LastTime = System.currentTimeMillis();
			
			Globals.gGLRenderFlag = 0;
    	}
    }
    
    /**
     * Replaces the projection with an orthographic one, near 0 and far 1, and leaves the identity
     * modelview matrix selected. Callers can therefore draw straight away in those coordinates.
     */
    void SetOrtho(GL10 gl, float x1, float x2, float y1, float y2)
	{
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		
		gl.glOrthof(x1, x2, y1, y2, 0, 1);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	int sside;
		if (width > height)
			sside = height;
		else
			sside = width;
    	
    	// Scales are taken from the shorter side against 320. A 480x800 surface gives 1.5, so
    	// GAMESCALE is 1. A 320x480 surface gives 1.0, so GAMESCALE becomes 0.75 times the display
    	// density.
    	Globals.gTouchDensity = sside / 320f;
    	
    	if (Globals.gTouchDensity <= 1.25f)
    		Globals.GAMESCALE = Globals.gDisplayDensity * .75f;
    	else
    		Globals.GAMESCALE = 1;
    	
    	// A 240-pixel short side overrides the result above with 0.6. SetFinalScales runs only
    	// after GAMESCALE has its final value.
    	if (sside == 240)
    		Globals.GAMESCALE = .6f;
    	
    	Globals.gUnits.SetFinalScales();
    	
    	// The offset is 50 density-independent pixels in real pixels: 75 at a display density of
    	// 1.5.
    	Globals.AD_OFFSET = (int) (50 * Globals.gDisplayDensity);
    	
    	Globals.gGraphics.m_ViewX = 0;
		Globals.gGraphics.m_ViewY = 0;
		Globals.gGraphics.m_ViewW = width;
		Globals.gGraphics.m_ViewH = height;
		Globals.gGraphics.m_ViewDirection = 0;
		
		Globals.gRealFullScreenWidth = width;
		Globals.gRealFullScreenHeight = height;
		
		Globals.gFullScreenWidth = width;
		Globals.gFullScreenHeight = height;
		
		Globals.gHalfFullScreenWidth = width/2;
		Globals.gHalfFullScreenHeight = height/2;
    	
    	// The choice tests width, not the short side. A landscape 800x480 surface takes the large
    	// layout, and a portrait 320x480 one takes the compact one.
    	if (width < 480)
    	{
    		Globals.gInterfaceSize = 64;
    		Globals.gMiniMapSize = 96;
    		
    		Globals.gScale = .75f;
    	}
    	else
    	{
    		Globals.gInterfaceSize = 96;
    		Globals.gMiniMapSize = 128;
    		
    		Globals.gScale = 1.0f;
    	}
    	
		// The drawable height excludes the interface band at the bottom: 800 minus 96 gives 704,
		// so the half screen height is 352 and the clip height is 352+128 = 480. gScreenHeight
		// itself keeps the full height.
		int newheight = height-Globals.gInterfaceSize;
		
		Globals.gScreenWidth = Globals.gFullScreenWidth;
		Globals.gScreenHeight = Globals.gFullScreenHeight;
	
		// The clip extents reach 128 pixels beyond the half screen in each direction.
		Globals.gClipScreenWidth = (width/2)+128;
		Globals.gClipScreenHeight = (newheight/2)+128;
		
		Globals.gHalfScreenWidth = width/2;
		Globals.gHalfScreenHeight = newheight/2;
		
		// Places the minimap in the top-right corner, 5 pixels in from the edges. At width 480
		// with a 128 minimap, x is 240-64-5 = 171.
		Globals.gMiniMapX = Globals.gHalfScreenWidth-(Globals.gMiniMapSize/2)-5;
		Globals.gMiniMapY = Globals.gHalfScreenHeight-(Globals.gMiniMapSize/2)-5;
		
		Globals.gPlayerInfoX = 5;
		// Measured from the bottom in pixel coordinates: an 800 screen at scale 1 gives 800-5-29 =
		// 766.
		Globals.gPlayerInfoY = (int)(Globals.gScreenHeight-5-(Globals.gScale*29));
		
		Globals.gPlayerInfoW = (int) (Globals.gScale*122);
		Globals.gPlayerInfoH = (int) (Globals.gScale*29);
		
    	Globals.gGraphics.SetupViewports();
		
        // This first viewport uses the height without the band; onDrawFrame later sets its own
        // viewport using gScreenHeight.
        gl.glViewport(0, Globals.gInterfaceSize, width, newheight);
        
    	gl.glMatrixMode(GL10.GL_PROJECTION);
    	gl.glLoadIdentity();
    	// Same centred layout as SetOrtho, but over the height without the band: 704 gives y from
    	// -352 to 352.
    	gl.glOrthof(-width/2, width/2, -newheight/2, newheight/2, 0, 1);
    	
    	gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
		
        //Setup other necessary OpenGL states
        gl.glClearColor(0, 0, 0, 1);
        
        // Drawing is flat 2D: no depth test, dithering, scissor or culling. The winding and cull
        // face are set even though culling is off.
        gl.glShadeModel(GL10.GL_FLAT);
        
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_SCISSOR_TEST);
		
        gl.glFrontFace(GL10.GL_CCW);
		gl.glCullFace(GL10.GL_BACK);
        gl.glDisable(GL10.GL_CULL_FACE);
        
        gl.glActiveTexture(GL10.GL_TEXTURE0);
        
		// Blending and 2D texturing stay on for every draw, on texture unit 0.
		gl.glEnable(GL10.GL_BLEND);
		
		gl.glEnable(GL10.GL_TEXTURE_2D);

		// All three client arrays stay enabled, so every draw call must supply vertex, texture
		// coordinate and colour arrays.
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
    }
}
