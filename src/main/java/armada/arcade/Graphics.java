/*
 * Batches 2D sprites, text glyphs and a scrolling star field into direct native-order buffers and
 * draws them with OpenGL ES 1.x. DrawSpriteBuffered appends float bit patterns, texture
 * coordinates, packed colours and triangle indices to Java staging arrays, and groups runs of
 * sprites that share texture, blend mode and viewport id into numbered slots; the marker methods
 * add slots with ids 98 to 101 that trigger the star pass, a text pass or a viewport switch
 * instead of sprite geometry. A frame runs ClearRenderBuffer, then the draw calls, then
 * PrepareRenderBuffered to copy the staging arrays into the GL buffers, then RenderBuffered to
 * walk the slots. Text has its own staging arrays, cleared, filled, prepared and drawn the same
 * way but with a prebuilt index buffer. SetupViewports must fill the viewport table first, because
 * culling and projection both read it.
 */
package armada.arcade;

import java.lang.reflect.Array;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

class Graphics {
    float m_BackgroundX;
    float m_BackgroundY;
    int m_BackgroundFlag;
    int m_ViewX;
    int m_ViewY;
    int m_ViewW;
    int m_ViewH;
    int m_ViewDirection;
    /**
     * Unit quad centred on the origin, with corners in the order top-left, bottom-left, top-right,
     * bottom-right that every quad in this class uses.
     */
    private float vertices[] = {-0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f, -0.5f};
    /**
     * Unit quad whose origin is its bottom-left corner; BuildTextTables scales it by each glyph's
     * width and height, so a glyph extends up and right from the pen position.
     */
    private float tvertices[] = {0, 1, 0, 0, 1, 1, 1, 0};
    float m_TextVertices[] = new float[8];
    /**
     * Length of the star array, which holds x,y pairs, so 200 entries are 100 stars; the same
     * value also sizes the viewport table.
     */
    final int MAX_STARS = 200;

    /**
     * Number of batch slots; the four parallel arrays below are indexed by slot, and
     * m_CurrentBuffer is the slot being filled.
     */
    static final int MAXRENDERBUFFERS = 256;
    final int MAX_POLYGON = 8092;
    /**
     * Float capacity of each vertex buffer: 8092*8 = 64736 floats, which is 8092 quads of four
     * two-float vertices.
     */
    final int MAX_POLYGON_VERTS = 8092*8;
    public int m_BufferedCount[] = new int[MAXRENDERBUFFERS];
    public int m_TextureArray[] = new int[MAXRENDERBUFFERS];
    public int m_BlendArray[] = new int[MAXRENDERBUFFERS];
    public int m_ViewportArray[] = new int[MAXRENDERBUFFERS];
    /**
     * Projection table indexed by viewport id; SetupViewports fills ids 0 to 5, 10, 13 and 98 to
     * 100, and 101 is used only as a marker.
     */
    public Viewport m_Viewport[] = new Viewport[MAX_STARS];
    int m_Ready=0;
    /**
     * Star x,y pairs, kept within -500..500 by GenerateStars and UpdateStars.
     */
    float m_Stars[] = new float[MAX_STARS];
    /**
     * Bit patterns of m_Stars, written in bulk through the int view that shares memory with
     * m_StarBuffer.
     */
    int m_IntStars[] = new int[MAX_STARS];
    float m_BGObjects[] = new float[MAX_STARS];
    /**
     * Staging arrays for sprites; vertex and texture floats share one running index, so entry k of
     * each belongs to the same vertex coordinate.
     */
    private int m_TempVertex[] = new int[MAX_POLYGON_VERTS*4];
    private int m_TempTexture[] = new int[MAX_POLYGON_VERTS*4];
    /**
     * One packed colour per vertex: 64736 floats / 2 = 32368 colours, exactly the number of
     * vertices that fit.
     */
    private int m_TempColor[] = new int[MAX_POLYGON_VERTS/2];

    private int m_TempTextVertex[] = new int[MAX_POLYGON_VERTS*4];
    private int m_TempTextTexture[] = new int[MAX_POLYGON_VERTS*4];
    private int m_TempTextColor[] = new int[MAX_POLYGON_VERTS/2];

    /**
     * Six indices per quad: 8092 * 6 = 48552 shorts.
     */
    private short m_TempIndex[] = new short[MAX_POLYGON*6];
    /**
     * Per-character tables for codes 0 to 0x7F: glyph quad in pixels and its atlas coordinates as
     * int bits.
     */
    float m_TextVertex[][] = new float[0x80][8];
    int m_TextTexture[][] = new int[0x80][8];
    final short m_Index2 = 2;
    final short m_Index3 = 3;
    /**
     * Vertices appended so far, used as the base of each new index; at most 32368, which still
     * fits the short cast used for indices.
     */
    int m_IndexVertexCount;
    /**
     * Counts floats (two per vertex), not vertices; it also indexes m_TempTexture.
     */
    int m_TempVertexCount;
    int m_TempTextureCount;
    /**
     * Text counterparts: the vertex count counts floats, the colour count counts vertices, so
     * glyphs = colour count / 4.
     */
    int m_TempTextVertexCount;
    int m_TempTextColorCount;
    int m_TempColorCount;
    int m_TempIndexCount;
    /**
     * Position passed to the previous UpdateStars call, from which the next call derives its
     * movement.
     */
    float m_LastStarX;
    float m_LastStarY;
    /**
     * State of the slot being filled; a sprite whose texture, blend or viewport differs from these
     * opens a new slot.
     */
    int m_CurrentTexture;
    int m_CurrentBlend;
    int m_CurrentBuffer;
    int m_CurrentViewport;
    /**
     * Each buffer below is paired with a view of the same direct ByteBuffer: bits are written
     * through the IntBuffer and GL reads the same memory through the FloatBuffer.
     */
    private FloatBuffer m_TextVertexBuffer;
    private IntBuffer m_IntTextVertexBuffer;
    private FloatBuffer m_TextTextureBuffer;
    private IntBuffer m_IntTextTextureBuffer;
    private IntBuffer m_TextColorBuffer;
    public FloatBuffer m_VertexBuffer;
    public IntBuffer m_IntVertexBuffer;
    public FloatBuffer m_TextureBuffer;
    public IntBuffer m_IntTextureBuffer;
    private IntBuffer m_ColorBuffer;
    public FloatBuffer m_StarBuffer;
    public IntBuffer m_IntStarBuffer;
    public ByteBuffer m_StarColorBuffer;
    /**
     * Fixed index pattern built once in the constructor; IndexBuffer is refilled every frame from
     * m_TempIndex.
     */
    private ShortBuffer m_TextIndexBuffer;
    private ShortBuffer IndexBuffer;

    public Graphics()
    {
        // Must run before m_Stars is copied into m_StarBuffer further down, or the buffer would
        // start with all stars at the origin.
        GenerateStars();
        int i;
        // Every entry needs an object, because SetupViewports only assigns fields and
        // DrawSpriteBuffered and RenderBuffered read entries directly.
        for (i=0; i<MAX_STARS; i++)
          m_Viewport[i] = new Viewport();
        m_IndexVertexCount = 0;
        m_TempVertexCount = 0;
        m_TempTextureCount = 0;
        m_TempColorCount = 0;
        m_TempIndexCount = 0;
        m_LastStarX = 0;
        m_LastStarY = 0;
        m_Ready = 0;
        m_CurrentTexture = 0;
        m_CurrentBlend = 0;
        m_CurrentBuffer = 0;
        m_CurrentViewport = 0;
        // Reads the Font width and height tables, so those must hold usable values when this
        // constructor runs.
        BuildTextTables();
        for (i=0;i<8;++i)
            m_TextVertices[i] = Float.floatToRawIntBits(vertices[i]*16.0f);
        // Native byte order is needed because GL reads the raw memory; the float and int views
        // created from vbb share storage but keep separate positions.
        ByteBuffer vbb = ByteBuffer.allocateDirect(MAX_POLYGON_VERTS*4);
        vbb.order(ByteOrder.nativeOrder());
        m_TextVertexBuffer = vbb.asFloatBuffer();
        m_IntTextVertexBuffer = vbb.asIntBuffer();
        m_TextVertexBuffer.position(0);
        vbb = ByteBuffer.allocateDirect(MAX_POLYGON_VERTS*4);
        vbb.order(ByteOrder.nativeOrder());
        m_TextTextureBuffer = vbb.asFloatBuffer();
        m_IntTextTextureBuffer = vbb.asIntBuffer();
        m_TextTextureBuffer.position(0);
        // One int per vertex, matching the size of m_TempTextColor.
        vbb = ByteBuffer.allocateDirect(MAX_POLYGON_VERTS/2*4);
        vbb.order(ByteOrder.nativeOrder());
        m_TextColorBuffer = vbb.asIntBuffer();
        m_TextColorBuffer.position(0);
        for (i=0; i<MAXRENDERBUFFERS; i++)
        {
            m_TextureArray[i] = 0;
            m_BufferedCount[i] = 0;
            m_BlendArray[i] = 0;
            m_ViewportArray[i] = 0;
        }
        vbb = ByteBuffer.allocateDirect(MAX_POLYGON_VERTS*4);
        vbb.order(ByteOrder.nativeOrder());
        m_VertexBuffer = vbb.asFloatBuffer();
        m_IntVertexBuffer = vbb.asIntBuffer();
        m_VertexBuffer.position(0);
        vbb = ByteBuffer.allocateDirect(MAX_POLYGON_VERTS*4);
        vbb.order(ByteOrder.nativeOrder());
        m_TextureBuffer = vbb.asFloatBuffer();
        m_IntTextureBuffer = vbb.asIntBuffer();
        m_TextureBuffer.position(0);
        vbb = ByteBuffer.allocateDirect(MAX_POLYGON_VERTS/2*4);
        vbb.order(ByteOrder.nativeOrder());
        m_ColorBuffer = vbb.asIntBuffer();
        m_ColorBuffer.position(0);
        // Star vertices: the float view receives the initial m_Stars values, and later UpdateStars
        // calls overwrite them through the int view.
        vbb = ByteBuffer.allocateDirect(MAX_STARS * 8);
        vbb.order(ByteOrder.nativeOrder());
        m_StarBuffer = vbb.asFloatBuffer();
        m_IntStarBuffer = vbb.asIntBuffer();
        m_StarBuffer.put(m_Stars);
        m_StarBuffer.position(0);

        m_StarColorBuffer = ByteBuffer.allocateDirect(MAX_STARS * 4);
        m_StarColorBuffer.order(ByteOrder.nativeOrder());
        m_StarColorBuffer.position(0);

        for (i=0; i<MAX_STARS; i++)
        {
            // Brightness falls with the index: i = 0 gives 255, i = 99 gives (1 - 99/210) * 255 =
            // 134, and i = 199 gives 13. Only the first 100 entries are drawn.
            int icolor = (int)((1.0f-(float)i/(MAX_STARS+10)) * 255);
            // The same byte goes into all four channels, so grey level and alpha are equal, and
            // the result is the same in either byte order.
            icolor = icolor | icolor<<24 | icolor<<16 | icolor<<8;
            m_StarColorBuffer.putInt(icolor);
        }
        m_StarColorBuffer.position(0);

        // For quad j the indices are (4j, 4j+1, 4j+2) and (4j+2, 4j+1, 4j+3): two triangles
        // sharing the edge between the bottom-left and top-right corners. The largest index,
        // 8091*4+3 = 32367, fits in a short.
        vbb = ByteBuffer.allocateDirect(MAX_POLYGON*6*2);
        vbb.order(ByteOrder.nativeOrder());
        m_TextIndexBuffer = vbb.asShortBuffer();
        for (short j=0; j<MAX_POLYGON; j++)
        {
            m_TextIndexBuffer.put((short) (j*4));
            m_TextIndexBuffer.put((short) (j*4+1));
            m_TextIndexBuffer.put((short) (j*4+2));
            m_TextIndexBuffer.put((short) (j*4+2));
            m_TextIndexBuffer.put((short) (j*4+1));
            m_TextIndexBuffer.put((short) (j*4+3));
        }
        m_TextIndexBuffer.position(0);
        // Left empty here; PrepareRenderBuffered fills it from m_TempIndex each frame.
        vbb = ByteBuffer.allocateDirect(MAX_POLYGON*6*2);
        vbb.order(ByteOrder.nativeOrder());
        IndexBuffer = vbb.asShortBuffer();
        IndexBuffer.position(0);
    }
    /**
     * Builds the glyph quads and texture coordinates from the Font width and height tables. Runs
     * in the constructor and again from Font.LoadFontSizes once the atlas is measured.
     */
    void BuildTextTables()
    {
        int i;
        for (i=0;i<0x80;++i){
            m_TextTexture[i] = new int[8];
            // The atlas is a grid of 16 cells of 16 pixels per row (0x100/0x10 = 16). For example
            // 'A' (65) has x = (65 % 16) * 16 = 16 and y = (65 / 16) * 16 = 64, and the 128 codes
            // fill eight rows.
            int x = (i % (0x100/0x10))*0x10;
            int y = (i / (0x100/0x10))*0x10;
            // This writes back into the shared Font table. A full-height glyph is therefore
            // sampled from y+1 to y+16 instead of from the very top of its cell, and a later call
            // already sees 15.
            if (Font.m_CharHeight[i]==16)
                Font.m_CharHeight[i] = 15;
            // Pixel positions are divided by 256 to give normalised coordinates. The glyph is
            // bottom-aligned in its cell: v1 = y+16-height and v2 = y+16, so a 10-pixel glyph at y
            // = 64 spans v from 70/256 to 80/256.
            int u1 = Float.floatToIntBits((float)x*(1.0f/256.0f));
            int u2 = Float.floatToIntBits(((float)x+Font.m_CharWidth[i])*(1.0f/256.0f));
            int v1 = Float.floatToIntBits(((float)(y+0x10-Font.m_CharHeight[i]))*(1.0f/256.0f));
            int v2 = Float.floatToIntBits(((float)(y+0x10))*(1.0f/256.0f));
            // The corners follow tvertices: the top edge (y = height) takes v1 and the bottom edge
            // takes v2, while the left corners take u1 and the right corners take u2.
            m_TextTexture[i][0] = u1;
            m_TextTexture[i][1] = v1;
            m_TextTexture[i][2] = u1;
            m_TextTexture[i][3] = v2;
            m_TextTexture[i][4] = u2;
            m_TextTexture[i][5] = v1;
            m_TextTexture[i][6] = u2;
            m_TextTexture[i][7] = v2;
            // For example, a glyph 10 wide and 12 high gives corners (0,12), (0,0), (10,12),
            // (10,0) before DrawTextSpriteBuffered scales and offsets them.
            m_TextVertex[i][0] = tvertices[0]*Font.m_CharWidth[i];
            m_TextVertex[i][1] = tvertices[1]*Font.m_CharHeight[i];
            m_TextVertex[i][2] = tvertices[2]*Font.m_CharWidth[i];
            m_TextVertex[i][3] = tvertices[3]*Font.m_CharHeight[i];
            m_TextVertex[i][4] = tvertices[4]*Font.m_CharWidth[i];
            m_TextVertex[i][5] = tvertices[5]*Font.m_CharHeight[i];
            m_TextVertex[i][6] = tvertices[6]*Font.m_CharWidth[i];
            m_TextVertex[i][7] = tvertices[7]*Font.m_CharHeight[i];
        }
    }
    void GenerateStars()
    {
        // Each pair gets x and y uniformly in [-500, 500).
        for (int i=0; i<MAX_STARS; i+=2)
        {
            m_Stars[i] = Globals.gRandom.nextFloat() * 1000.0f - 500.0f;
            m_Stars[i+1] = Globals.gRandom.nextFloat() * 1000.0f - 500.0f;
        }
    }
    void SetOrtho(GL10 gl, float x1, float x2, float y1, float y2)
    {
        // The near and far planes are 0 and 1. Passing x1 > x2 or y1 > y2 mirrors that axis, which
        // is how the reversed viewports and Direction != 0 flip the picture. The modelview matrix
        // is then reset so that vertex coordinates are used as they are.
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(x1, x2, y1, y2, 0, 1);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();

    }
    void SetupViewports()
    {
        // In this class only the ortho bounds of a viewport are read: culling in
        // DrawSpriteBuffered and the projection in RenderBuffered. Id 0 centres the origin on the
        // full screen.
        m_Viewport[0].m_x = 0;
        m_Viewport[0].m_y = 0;
        m_Viewport[0].m_Width = Globals.gFullScreenWidth;
        m_Viewport[0].m_Height = Globals.gFullScreenHeight;
        m_Viewport[0].m_OrthoX1 = -Globals.gFullScreenWidth/2;
        m_Viewport[0].m_OrthoX2 = Globals.gFullScreenWidth/2;
        m_Viewport[0].m_OrthoY1 = -Globals.gFullScreenHeight/2;
        m_Viewport[0].m_OrthoY2 = Globals.gFullScreenHeight/2;

        // Same area as id 0 with both axes swapped, so everything drawn through it is mirrored
        // horizontally and vertically.
        m_Viewport[10].m_x = 0;
        m_Viewport[10].m_y = 0;
        m_Viewport[10].m_Width = Globals.gFullScreenWidth;
        m_Viewport[10].m_Height = Globals.gFullScreenHeight;
        m_Viewport[10].m_OrthoX2 = -Globals.gFullScreenWidth/2;
        m_Viewport[10].m_OrthoX1 = Globals.gFullScreenWidth/2;
        m_Viewport[10].m_OrthoY2 = -Globals.gFullScreenHeight/2;
        m_Viewport[10].m_OrthoY1 = Globals.gFullScreenHeight/2;

        // The interface strip is 32 pixels taller than gInterfaceSize and centred: for an
        // interface size of 64, h = 96 and y runs from -48 to 48.
        int hadd = 32;
        int h = Globals.gInterfaceSize+hadd;
        m_Viewport[1].m_x = 0;
        m_Viewport[1].m_y = 0;
        m_Viewport[1].m_Width = Globals.gScreenWidth;
        m_Viewport[1].m_Height = h;
        m_Viewport[1].m_OrthoX1 = -Globals.gHalfScreenWidth;
        m_Viewport[1].m_OrthoX2 = Globals.gHalfScreenWidth;
        m_Viewport[1].m_OrthoY1 = -h/2;
        m_Viewport[1].m_OrthoY2 = h/2;

        // Full-screen bounds, but the projection covers only the game-area size, centred on the
        // origin.
        m_Viewport[2].m_x = 0;
        m_Viewport[2].m_y = 0;
        m_Viewport[2].m_Width = Globals.gFullScreenWidth;
        m_Viewport[2].m_Height = Globals.gFullScreenHeight;
        m_Viewport[2].m_OrthoX1 = -Globals.gScreenWidth/2;
        m_Viewport[2].m_OrthoX2 = Globals.gScreenWidth/2;
        m_Viewport[2].m_OrthoY1 = -Globals.gScreenHeight/2;
        m_Viewport[2].m_OrthoY2 = Globals.gScreenHeight/2;

        // Pixel coordinates with the origin at the bottom-left; DrawSpriteBuffered does not cull
        // sprites for this id or for its mirrored twin, 13.
        m_Viewport[3].m_x = 0;
        m_Viewport[3].m_y = 0;
        m_Viewport[3].m_Width = Globals.gFullScreenWidth;
        m_Viewport[3].m_Height = Globals.gFullScreenHeight;
        m_Viewport[3].m_OrthoX1 = 0;
        m_Viewport[3].m_OrthoX2 = Globals.gFullScreenWidth;
        m_Viewport[3].m_OrthoY1 = 0;
        m_Viewport[3].m_OrthoY2 = Globals.gFullScreenHeight;

        m_Viewport[13].m_x = 0;
        m_Viewport[13].m_y = 0;
        m_Viewport[13].m_Width = Globals.gFullScreenWidth;
        m_Viewport[13].m_Height = Globals.gFullScreenHeight;
        m_Viewport[13].m_OrthoX2 = 0;
        m_Viewport[13].m_OrthoX1 = Globals.gFullScreenWidth;
        m_Viewport[13].m_OrthoY2 = 0;
        m_Viewport[13].m_OrthoY1 = Globals.gFullScreenHeight;

        // Game area in pixels, with its rectangle starting gInterfaceSize up from the bottom.
        m_Viewport[4].m_x = 0;
        m_Viewport[4].m_y = Globals.gInterfaceSize;
        m_Viewport[4].m_Width = Globals.gScreenWidth;
        m_Viewport[4].m_Height = Globals.gScreenHeight;
        m_Viewport[4].m_OrthoX1 = 0;
        m_Viewport[4].m_OrthoX2 = Globals.gScreenWidth;
        m_Viewport[4].m_OrthoY1 = 0;
        m_Viewport[4].m_OrthoY2 = Globals.gScreenHeight;

        m_Viewport[5].m_x = 0;
        m_Viewport[5].m_y = 0;
        m_Viewport[5].m_Width = Globals.gRealFullScreenWidth;
        m_Viewport[5].m_Height = Globals.gRealFullScreenHeight;
        m_Viewport[5].m_OrthoX1 = 0;
        m_Viewport[5].m_OrthoX2 = Globals.gRealFullScreenWidth;
        m_Viewport[5].m_OrthoY1 = 0;
        m_Viewport[5].m_OrthoY2 = Globals.gRealFullScreenHeight;

        // Used by the star marker: RenderBuffered applies this centred game-area projection before
        // drawing the stars, whose coordinates lie around the origin.
        m_Viewport[98].m_x = 0;
        m_Viewport[98].m_y = Globals.gInterfaceSize;
        m_Viewport[98].m_Width = Globals.gScreenWidth;
        m_Viewport[98].m_Height = Globals.gScreenHeight;
        m_Viewport[98].m_OrthoX1 = -Globals.gHalfScreenWidth;
        m_Viewport[98].m_OrthoX2 = Globals.gHalfScreenWidth;
        m_Viewport[98].m_OrthoY1 = -Globals.gHalfScreenHeight;
        m_Viewport[98].m_OrthoY2 = Globals.gHalfScreenHeight;

        // Pixel-space projection applied to the text pass; id 100 is its mirrored form for
        // reversed text.
        m_Viewport[99].m_x = 0;
        m_Viewport[99].m_y = 0;
        m_Viewport[99].m_Width = Globals.gFullScreenWidth;
        m_Viewport[99].m_Height = Globals.gFullScreenHeight;
        m_Viewport[99].m_OrthoX1 = 0;
        m_Viewport[99].m_OrthoX2 = Globals.gFullScreenWidth;
        m_Viewport[99].m_OrthoY1 = 0;
        m_Viewport[99].m_OrthoY2 = Globals.gFullScreenHeight;

        m_Viewport[100].m_x = 0;
        m_Viewport[100].m_y = 0;
        m_Viewport[100].m_Width = Globals.gFullScreenWidth;
        m_Viewport[100].m_Height = Globals.gFullScreenHeight;
        m_Viewport[100].m_OrthoX2 = 0;
        m_Viewport[100].m_OrthoX1 = Globals.gFullScreenWidth;
        m_Viewport[100].m_OrthoY2 = 0;
        m_Viewport[100].m_OrthoY1 = Globals.gFullScreenHeight;
    }
    public void UpdateStars(float x, float y)
    {
        int i;
        // The movement is last minus current, so the stars shift opposite to the camera. On the
        // first call the last position is still (0,0), so the whole position is applied at once.
        float dx = m_LastStarX - x;
        float dy = m_LastStarY - y;
        m_LastStarX = x;
        m_LastStarY = y;

        // Each later star moves 0.008 less: star k moves by 1 - 0.008k of the step, from 1.0 for
        // the first to 0.208 for the hundredth. This gives a parallax in which the dimmer stars
        // also move less.
        float Mult = 1.0f;
        for (i=0; i<m_Stars.length; i+=2)
        {
            m_Stars[i] += dx*Mult;
            m_Stars[i+1] += dy*Mult;
            Mult-=0.008f;
            // A star is wrapped once per axis per call: x = 505 becomes -495, and x = -503 becomes
            // 497.
            if (m_Stars[i] > 500)
                m_Stars[i] -= 1000;
            else if (m_Stars[i] < -500)
                m_Stars[i] += 1000;
            if (m_Stars[i+1] > 500)
                m_Stars[i+1] -= 1000;
            else if (m_Stars[i+1] < -500)
                m_Stars[i+1] += 1000;

            m_IntStars[i] = Float.floatToIntBits(m_Stars[i]);
            m_IntStars[i+1] = Float.floatToIntBits(m_Stars[i+1]);
        }
        // This overwrites the star vertex memory through the shared int view. Resetting the
        // position makes the next put and GL both start at the first star.
        m_IntStarBuffer.put(m_IntStars);
        m_IntStarBuffer.position(0);

    }
    public void RenderBGObjects(GL10 gl)
    {

    }
    public void RenderStars(GL10 gl)
    {
        // Points are untextured, so texturing and the texture coordinate array are switched off
        // and then switched back on for the textured draws that follow.
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // This replaces the vertex and colour pointers, which is why RenderBuffered sets its own
        // pointers again after the star pass.
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_StarBuffer);
        gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_StarColorBuffer);
        // MAX_STARS counts floats, so half of it (100) is the number of x,y points.
        gl.glDrawArrays(GL10.GL_POINTS, 0, MAX_STARS / 2);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
    public void DrawTextSpriteBuffered(float Scale, char c, float x, float y, int cr, int cg, int cb, int ca)
    {
        // Glyphs are culled against the full screen in pixel coordinates with a 16-pixel margin: x
        // = -20 gives x + 16 = -4 and is dropped. c must be below 0x80, or the table lookup throws
        // ArrayIndexOutOfBoundsException.
        if ((x+16<0))
            return;
        if ((x-16 > Globals.gFullScreenWidth))
            return;
        if ((y+16<0))
            return;
        if ((y-16 > Globals.gFullScreenHeight))
            return;
        int uv[] = m_TextTexture[c];
        float Vert[] = m_TextVertex[c];
        // Every float coordinate is paired with the texture float at the same index, so one
        // counter advances both arrays. Each glyph adds 8 floats.
        m_TempTextTexture[m_TempTextVertexCount] = uv[0];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[0]*Scale + x);
        m_TempTextTexture[m_TempTextVertexCount] = uv[1];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[1]*Scale+y);
        m_TempTextTexture[m_TempTextVertexCount] = uv[2];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[2]*Scale+x);
        m_TempTextTexture[m_TempTextVertexCount] = uv[3];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[3]*Scale+y);
        m_TempTextTexture[m_TempTextVertexCount] = uv[4];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[4]*Scale+x);
        m_TempTextTexture[m_TempTextVertexCount] = uv[5];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[5]*Scale+y);
        m_TempTextTexture[m_TempTextVertexCount] = uv[6];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[6]*Scale+x);
        m_TempTextTexture[m_TempTextVertexCount] = uv[7];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[7]*Scale+y);

        // The colour is packed as a<<24 | b<<16 | g<<8 | r, so on a little-endian device the bytes
        // sit in memory as r, g, b, a, the order GL_UNSIGNED_BYTE colours are read in. For example
        // r=255, g=128, b=0, a=255 gives 0xFF0080FF. Components above 255 spill into the next
        // channel.
        int col = ca << 24 | cb << 16 | cg << 8 | cr;
        m_TempTextColor[m_TempTextColorCount++] = col;
        m_TempTextColor[m_TempTextColorCount++] = col;
        m_TempTextColor[m_TempTextColorCount++] = col;
        m_TempTextColor[m_TempTextColorCount++] = col;
    }
    /**
     * Same as the overload above, but takes a colour already packed in that layout.
     */
    public void DrawTextSpriteBuffered(float Scale, char c, float x, float y, int Color)
    {
        if ((x+16<0))
            return;
        if ((x-16 > Globals.gFullScreenWidth))
            return;
        if ((y+16<0))
            return;
        if ((y-16 > Globals.gFullScreenHeight))
            return;
        int uv[] = m_TextTexture[c];
        float Vert[] = m_TextVertex[c];
        m_TempTextTexture[m_TempTextVertexCount] = uv[0];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[0]*Scale + x);
        m_TempTextTexture[m_TempTextVertexCount] = uv[1];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[1]*Scale+y);
        m_TempTextTexture[m_TempTextVertexCount] = uv[2];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[2]*Scale+x);
        m_TempTextTexture[m_TempTextVertexCount] = uv[3];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[3]*Scale+y);
        m_TempTextTexture[m_TempTextVertexCount] = uv[4];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[4]*Scale+x);
        m_TempTextTexture[m_TempTextVertexCount] = uv[5];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[5]*Scale+y);
        m_TempTextTexture[m_TempTextVertexCount] = uv[6];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[6]*Scale+x);
        m_TempTextTexture[m_TempTextVertexCount] = uv[7];
        m_TempTextVertex[m_TempTextVertexCount++] = Float.floatToRawIntBits(Vert[7]*Scale+y);

        m_TempTextColor[m_TempTextColorCount++] = Color;
        m_TempTextColor[m_TempTextColorCount++] = Color;
        m_TempTextColor[m_TempTextColorCount++] = Color;
        m_TempTextColor[m_TempTextColorCount++] = Color;
    }

    public void PrepareRenderTextBuffered()
    {
        // Copies start at each buffer's current position; resetting the positions afterwards lets
        // the next frame copy from the start and lets GL read from the first glyph. Call this
        // after the last glyph and before the text pass is drawn.
        m_IntTextVertexBuffer.put(m_TempTextVertex, 0, m_TempTextVertexCount);
        m_IntTextTextureBuffer.put(m_TempTextTexture, 0, m_TempTextVertexCount);
        m_TextColorBuffer.put(m_TempTextColor, 0, m_TempTextColorCount);
        m_IntTextVertexBuffer.position(0);
        m_IntTextTextureBuffer.position(0);
        m_TextColorBuffer.position(0);
    }

    public void ClearRenderTextBuffered()
    {
        // The arrays are not cleared, since the counts bound everything that is copied or drawn.
        m_TempTextVertexCount = 0;
        m_TempTextColorCount = 0;
    }

    public void RenderTextBuffered(GL10 gl) {
        IndexBuffer.position(0);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // Every glyph comes from texture slot 5 of the texture table, which must hold the atlas
        // that BuildTextTables measured.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, Globals.gTextures.m_Textures[5]);
        gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_TextColorBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_TextVertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_TextTextureBuffer);
        // Each glyph needs six indices from the prebuilt pattern: 10 glyphs give 40 colours, then
        // 40/4 * 6 = 60 indices.
        gl.glDrawElements(GL10.GL_TRIANGLES, (m_TempTextColorCount/4)*6, GL10.GL_UNSIGNED_SHORT, m_TextIndexBuffer);
    }
    void RenderTextBuffered()
    {
        // Opens a marker slot with viewport 99. Its count of 1 only keeps RenderBuffered from
        // treating the slot as the end, and no indices are taken from it. Because 99 differs from
        // any sprite viewport, the next sprite opens a new slot.
        m_CurrentBuffer++;
        m_CurrentViewport = 99;
        m_TextureArray[m_CurrentBuffer] = m_CurrentTexture;
        m_BlendArray[m_CurrentBuffer] = m_CurrentBlend;
        m_ViewportArray[m_CurrentBuffer] = m_CurrentViewport;
        m_BufferedCount[m_CurrentBuffer] = 1;
    }
    void AddRenderGroup()
    {
        // Viewport 101 makes RenderBuffered move the GL viewport to the upper half of the screen
        // and switch to mirrored projections for the slots that follow.
        m_CurrentBuffer++;
        m_CurrentViewport = 101;
        m_TextureArray[m_CurrentBuffer] = m_CurrentTexture;
        m_BlendArray[m_CurrentBuffer] = m_CurrentBlend;
        m_ViewportArray[m_CurrentBuffer] = m_CurrentViewport;
        m_BufferedCount[m_CurrentBuffer] = 1;
    }
    void RenderTextBufferedReversed()
    {
        // Like the text marker, but viewport 100 selects the mirrored pixel projection before the
        // text is drawn.
        m_CurrentBuffer++;
        m_CurrentViewport = 100;
        m_TextureArray[m_CurrentBuffer] = m_CurrentTexture;
        m_BlendArray[m_CurrentBuffer] = m_CurrentBlend;
        m_ViewportArray[m_CurrentBuffer] = m_CurrentViewport;
        m_BufferedCount[m_CurrentBuffer] = 1;
    }
    void RenderStarBuffered()
    {
        // Viewport 98 makes RenderBuffered update and draw the stars under the centred game-area
        // projection.
        m_CurrentBuffer++;
        m_CurrentViewport = 98;
        m_TextureArray[m_CurrentBuffer] = m_CurrentTexture;
        m_BlendArray[m_CurrentBuffer] = m_CurrentBlend;
        m_ViewportArray[m_CurrentBuffer] = m_CurrentViewport;
        m_BufferedCount[m_CurrentBuffer] = 1;
    }
    public void DrawSpriteBuffered(int Triangle, int Viewport1, int Texture, int Blend, int angle, float x, float y, float w, float h, float tx, float ty, float tw, float th, int cr, int cg, int cb, int ca)
    {
        // Packs the components into the same r-lowest layout used for text colours.
        DrawSpriteBuffered(Triangle, Viewport1, Texture, Blend, angle, x, y, w, h, tx, ty, tw, th, ca << 24 | cb << 16 | cg << 8 | cr);
    }
    /**
     * Appends one sprite to the current batch. x, y is its centre, except for viewports 3, 5 and
     * 13 (bottom-left corner) and 4 (edge origin). angle indexes the slope tables, Texture -1
     * means untextured, and Triangle == 1 selects a triangle outside the corner and edge
     * viewports.
     */
    public void DrawSpriteBuffered(int Triangle, int Viewport1, int Texture, int Blend, int angle, float x, float y, float w, float h, float tx, float ty, float tw, float th, int Color)
    {
        Viewport v = m_Viewport[Viewport1];
        // The sprite is dropped when it lies fully outside the viewport's ortho bounds, with w and
        // h as the margin: bounds -400..400 with x = -450 and w = 40 give -410 < -400. Viewports 3
        // and 13 skip this test.
        if (Viewport1 != 3 && Viewport1 != 13) {
            if ((x + w < v.m_OrthoX1))
                return;
            if ((x - w > v.m_OrthoX2))
                return;
            if ((y + h < v.m_OrthoY1))
                return;
            if ((y - h > v.m_OrthoY2))
                return;
        }
        // The check runs before each append, so the last sprite accepted starts at 64728 and fills
        // the buffer to exactly 64736 floats.
        if (m_TempVertexCount >= MAX_POLYGON_VERTS)
            return;
        // Once the slot index has reached 99, further sprites are dropped.
        if (m_CurrentBuffer == 99)
            return;
        // An empty slot, as slot 0 is after ClearRenderBuffer, takes this sprite's state. A
        // non-empty slot with different state is followed by a new one, so texture sequences A, B,
        // A make three slots. New slots rely on ClearRenderBuffer having zeroed their counts.
        if (m_BufferedCount[m_CurrentBuffer] == 0)
        {
            m_CurrentTexture = Texture;
            m_CurrentBlend = Blend;
            m_CurrentViewport = Viewport1;
            m_BlendArray[m_CurrentBuffer] = Blend;
            m_TextureArray[m_CurrentBuffer] = m_CurrentTexture;
            m_ViewportArray[m_CurrentBuffer] = m_CurrentViewport;
        }
        else if (m_CurrentTexture != Texture || m_CurrentBlend != Blend || m_CurrentViewport != Viewport1)
        {
            m_CurrentTexture = Texture;
            m_CurrentBlend = Blend;
            m_CurrentViewport = Viewport1;
            m_CurrentBuffer++;
            m_TextureArray[m_CurrentBuffer] = m_CurrentTexture;
            m_BlendArray[m_CurrentBuffer] = m_CurrentBlend;
            m_ViewportArray[m_CurrentBuffer] = m_CurrentViewport;
        }
        // angle perpendicular to the sprite's heading
        int perp;
        // For example, angle 300 gives 30 and angle 45 gives 135.
        if (angle > 270) {
            perp = angle-270;
        } else {
            perp = angle+90;
        }
        float  ax, ay, bx, by, cx, cy, w2, h2, ax2, ay2, u1, v1, u2, v2;
        switch (Viewport1)
        {
        case 3:
        case 5:
        case 13:
            // a is the heading scaled by half the height and a2 the perpendicular scaled by half
            // the width. The corners are centre + a - a2, centre - a - a2, centre + a + a2 and
            // centre - a + a2, in the order the index pattern expects.
            w2 = w*0.5f;
            h2 = h*0.5f;
            ax = Globals.gAngleSlopeTableX[angle] * h2;
            ay = Globals.gAngleSlopeTableY[angle] * h2;
            ax2 = Globals.gAngleSlopeTableX[perp] * w2;
            ay2 = Globals.gAngleSlopeTableY[perp] * w2;
            // sprite centre; x, y is the corner here
            cx = x + w2;
            // For example, w = 20, h = 10 at x = 100, y = 50 gives the centre (110, 55).
            cy = y + h2;
                if (m_CurrentTexture != -1)
                {
                    // The edge of the sprite toward the heading samples v1 and the opposite edge
                    // samples v2; texture rows run from ty to ty+th and are scaled by this table
                    // entry.
                    float ooTexSize = Globals.gTextures.m_ooSize[Texture];
                    u1 = tx * ooTexSize;
                    u2 = (tx + tw) * ooTexSize;
                    v1 = ty * ooTexSize;
                    v2 = (ty + th) * ooTexSize;
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cx+ax-ax2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cy+ay-ay2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cx-ax-ax2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cy-ay-ay2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cx+ax+ax2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cy+ay+ay2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cx-ax+ax2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cy-ay+ay2);
                }
                else
                {
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cx+ax-ax2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cy+ay-ay2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cx-ax-ax2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cy-ay-ay2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cx+ax+ax2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cy+ay+ay2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cx-ax+ax2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(cy-ay+ay2);
                }
                // Two triangles, (0,1,2) and (2,1,3), offset by the vertices already buffered.
                m_TempIndex[m_TempIndexCount++] = (short) m_IndexVertexCount;
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+1);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+2);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+2);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+1);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+3);
                m_TempColor[m_TempColorCount++] = Color;
                m_TempColor[m_TempColorCount++] = Color;
                m_TempColor[m_TempColorCount++] = Color;
                m_TempColor[m_TempColorCount++] = Color;
                m_IndexVertexCount+=4;
                // The slot count is measured in indices; RenderBuffered uses it both as the draw
                // count and as the offset of the next slot.
                m_BufferedCount[m_CurrentBuffer] += 6;
                break;
        default:
            if (Triangle == 1)
            {
                w2 = w * 0.5f;
                // Isosceles triangle: the apex lies a full height along the heading and the base
                // corners half a width either side of x, y. All three corners are then shifted
                // back by half the heading, so x, y sits midway along the triangle's axis.
                ax = Globals.gAngleSlopeTableX[angle] * h;
                ay = Globals.gAngleSlopeTableY[angle] * h;
                ax2 = Globals.gAngleSlopeTableX[perp] * w2;
                ay2 = Globals.gAngleSlopeTableY[perp] * w2;
                cx = ax * 0.5f;
                cy = ay * 0.5f;
                if (m_CurrentTexture != -1) {
                    float ooTexSize = Globals.gTextures.m_ooSize[Texture];
                    // The apex samples the top middle of the texture rectangle, and the two base
                    // corners sample its bottom-left and bottom-right.
                    u1 = (tx + .5f * tw) * ooTexSize;
                    v1 = ty * ooTexSize;
                    u2 = tx * ooTexSize;
                    v2 = (ty + th) * ooTexSize;
                    float u3 = (tx + tw) * ooTexSize;
                    float v3 = (ty + th) * ooTexSize;
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x + ax - cx);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y + ay - cy);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x - ax2 - cx);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y - ay2 - cy);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u3);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x + ax2 - cx);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v3);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y + ay2 - cy);
                } else {
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x+ax-cx);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y+ay-cy);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x-ax2-cx);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y-ay2-cy);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x+ax2-cx);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y+ay2-cy);
                }
                m_TempIndex[m_TempIndexCount++] = (short) m_IndexVertexCount;
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+1);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+2);

                m_TempColor[m_TempColorCount++] = Color;
                m_TempColor[m_TempColorCount++] = Color;
                m_TempColor[m_TempColorCount++] = Color;
                // A triangle adds three vertices, three colours and three indices, keeping the
                // vertex and colour arrays aligned.
                m_IndexVertexCount+=3;
                m_BufferedCount[m_CurrentBuffer] += 3;
            }
            else
            {
                // Same quad as for the corner viewports, but centred directly on x, y.
                w2 = w*0.5f;
                h2 = h*0.5f;
                ax = Globals.gAngleSlopeTableX[angle] * h2;
                ay = Globals.gAngleSlopeTableY[angle] * h2;
                ax2 = Globals.gAngleSlopeTableX[perp] * w2;
                ay2 = Globals.gAngleSlopeTableY[perp] * w2;
                if (m_CurrentTexture != -1)
                {
                    float ooTexSize = Globals.gTextures.m_ooSize[Texture];
                    u1 = tx * ooTexSize;
                    u2 = (tx + tw) * ooTexSize;
                    v1 = ty * ooTexSize;
                    v2 = (ty + th) * ooTexSize;
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x+ax-ax2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y+ay-ay2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x-ax-ax2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y-ay-ay2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x+ax+ax2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v1);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y+ay+ay2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x-ax+ax2);
                    m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y-ay+ay2);
                }
                else
                {
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x+ax-ax2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y+ay-ay2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x-ax-ax2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y-ay-ay2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x+ax+ax2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y+ay+ay2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(x-ax+ax2);
                    m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(y-ay+ay2);
                }
                m_TempIndex[m_TempIndexCount++] = (short) m_IndexVertexCount;
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+1);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+2);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+2);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+1);
                m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+3);
                m_TempColor[m_TempColorCount++] = Color;
                m_TempColor[m_TempColorCount++] = Color;
                m_TempColor[m_TempColorCount++] = Color;
                m_TempColor[m_TempColorCount++] = Color;
                m_IndexVertexCount+=4;
                m_BufferedCount[m_CurrentBuffer] += 6;}
            break;
        // The position of this label after default does not matter; viewport 4 still lands here.
        // The quad's base edge runs from x, y along the perpendicular for w, and the quad extends
        // a full h along the heading, so x, y is a corner.
        case 4:
            bx = Globals.gAngleSlopeTableX[angle] * h;
            by = Globals.gAngleSlopeTableY[angle] * h;
            bx += x;
            by += y;
            ax = x;
            ay = y;
            ax2 = Globals.gAngleSlopeTableX[perp] * w;
            ay2 = Globals.gAngleSlopeTableY[perp] * w;

            // Corner order is far edge start, x, y, far edge end, base end. The far edge takes v1
            // and the x, y edge takes v2.
            if (m_CurrentTexture == -1) {
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(bx);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(by);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(ax);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(ay);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(bx+ax2);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(by+ay2);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(ax+ax2);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(ay+ay2);
            } else {
                u1 = tx * Globals.gTextures.m_ooSize[Texture];
                u2 = (tx + tw) * Globals.gTextures.m_ooSize[Texture];
                v1 = ty * Globals.gTextures.m_ooSize[Texture];
                v2 = (ty + th) * Globals.gTextures.m_ooSize[Texture];
                m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u1);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(bx);
                m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v1);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(by);
                m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u1);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(ax);
                m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v2);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(ay);
                m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u2);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(bx+ax2);
                m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v1);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(by+ay2);
                m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(u2);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(ax+ax2);
                m_TempTexture[m_TempVertexCount] = Float.floatToIntBits(v2);
                m_TempVertex[m_TempVertexCount++] = Float.floatToRawIntBits(ay+ay2);
            }
            m_TempIndex[m_TempIndexCount++] = (short) m_IndexVertexCount;
            m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+1);
            m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+2);
            m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+2);
            m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+1);
            m_TempIndex[m_TempIndexCount++] = (short) (m_IndexVertexCount+3);

            m_TempColor[m_TempColorCount++] = Color;
            m_TempColor[m_TempColorCount++] = Color;
            m_TempColor[m_TempColorCount++] = Color;
            m_TempColor[m_TempColorCount++] = Color;
            m_IndexVertexCount += 4;
            m_BufferedCount[m_CurrentBuffer] += 6;
            break;
        }
    }

    void ClearRenderBuffer()
    {
        // Must run before each frame's sprites, because counts and indices accumulate. Only slots
        // up to the last one used are cleared; higher slots are still zero from their last use.
        // The text counts are left alone.
        m_IntVertexBuffer.position(0);
        m_IntTextureBuffer.position(0);
        m_ColorBuffer.position(0);
        IndexBuffer.position(0);
        for (int i=0; i<m_CurrentBuffer+1; i++)
        {
            m_BufferedCount[i] = 0;
            m_TextureArray[i] = 0;
            m_BlendArray[i] = 0;
            m_ViewportArray[i] = 0;
        }
        m_TempVertexCount = 0;
        m_TempColorCount = 0;
        m_TempIndexCount = 0;
        m_CurrentBuffer = 0;
        // The current texture, blend and viewport are kept, but the zero count in slot 0 makes the
        // first sprite reset them anyway.
        m_IndexVertexCount = 0;
    }
    public void PrepareRenderBuffered()
    {
        // Texture data is copied with the vertex count because the two arrays advance together.
        // The positions are reset so that both the next copy and GL start at the front.
        m_IntVertexBuffer.put(m_TempVertex, 0, m_TempVertexCount);
        m_IntTextureBuffer.put(m_TempTexture, 0, m_TempVertexCount);
        m_ColorBuffer.put(m_TempColor, 0, m_TempColorCount);
        IndexBuffer.put(m_TempIndex, 0, m_TempIndexCount);
        m_IntVertexBuffer.position(0);
        m_IntTextureBuffer.position(0);
        m_ColorBuffer.position(0);
        IndexBuffer.position(0);
    }
    /**
     * Draws the slots into the GL viewport x, y, w, h. Direction 0 uses each viewport's bounds as
     * they are; any other value swaps them and mirrors the image.
     */
    public void RenderBuffered(GL10 gl, int Direction, int x, int y, int w, int h)
    {
        int i;
        gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_ColorBuffer);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_VertexBuffer);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_TextureBuffer);
        int Count = 0;
        // Starting at -1 forces a projection for the first slot; after that it is set only when
        // the viewport id changes. Marker slots set the projection for their own pass too.
        int CurrentViewport = -1;
        Viewport v;
        gl.glViewport(x, y, w, h);
        // Counts star markers so that the first one follows gPlayer and any later one follows
        // gPlayer2.
        int StarSet = 0;
        for (i=0; i<m_CurrentBuffer+1; i++)
        {
            // An empty slot ends the walk, so if slot 0 holds no sprites, any markers added after
            // it are never reached.
            if (m_BufferedCount[i] == 0)
                break;
            if (m_ViewportArray[i] != CurrentViewport)
            {
                CurrentViewport = m_ViewportArray[i];
                v = m_Viewport[m_ViewportArray[i]];
                if (Direction == 0) {
                    SetOrtho(gl, v.m_OrthoX1, v.m_OrthoX2,
                            v.m_OrthoY1, v.m_OrthoY2);
                } else {
                    SetOrtho(gl, v.m_OrthoX2, v.m_OrthoX1,
                            v.m_OrthoY2, v.m_OrthoY1);
                }
            }
            switch (m_ViewportArray[i])
            {
                case 98: // Render Stars
                    // In this game type, while the victory timer is 0, stars are fed (0,0), so
                    // after one step they stop moving.
                    if (Globals.gWave.m_GameType == Globals.GAMETYPE_STARBASEDEFENSE&&Globals.gWave.m_VictoryTimer==0)
                        Globals.gGraphics.UpdateStars(0, 0);
                    else
                    {
                        if (StarSet == 0)
                            Globals.gGraphics.UpdateStars(Globals.gPlayer.m_x, Globals.gPlayer.m_y);
                        else
                            Globals.gGraphics.UpdateStars(Globals.gPlayer2.m_x, Globals.gPlayer2.m_y);
                    }
                    StarSet++;
                    Globals.gGraphics.RenderStars(gl);

                    // The star and text passes replaced the GL array pointers, so the sprite
                    // buffers are pointed to again before the next slot; continue also skips the
                    // index offset, since markers hold no indices.
                    gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_ColorBuffer);
                    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_VertexBuffer);
                    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_TextureBuffer);
                    continue;
                case 99: // Render Text
                    Globals.gGraphics.RenderTextBuffered(gl);
                    gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_ColorBuffer);
                    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_VertexBuffer);
                    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_TextureBuffer);
                    continue;
                case 100: // Render Text
                    Globals.gGraphics.RenderTextBuffered(gl);
                    gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, m_ColorBuffer);
                    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, m_VertexBuffer);
                    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, m_TextureBuffer);
                    continue;
                case 101:
                    // For slots after this marker, the viewport moves to the upper half of the
                    // real screen and Direction becomes 1, so the next change of viewport id
                    // applies a mirrored projection.
                    gl.glViewport(x, Globals.gRealFullScreenHeight / 2, w, h);
                    Direction = 1;
                    continue;
            }
            // ALPHA_OFF disables blending for this slot only and is re-enabled after the draw. A
            // value not listed here leaves the previous blend function in place.
            switch (m_BlendArray[i])
            {
                case Globals.ALPHA_OFF:
                    gl.glDisable(GL10.GL_BLEND);
                    break;
                case Globals.ALPHA_KEY:
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                    break;
                case Globals.ALPHA_ADD:
                    gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
                    break;
                case Globals.ALPHA_ADDNOALPHA:
                    gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
                    break;
            }
            if (m_TextureArray[i] != -1)
            {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, Globals.gTextures.m_Textures[m_TextureArray[i]]);
            }
            else
            {
                gl.glDisable(GL10.GL_TEXTURE_2D);
            }
            // Each slot draws its indices starting where the previous one ended: slots of 6 and 12
            // indices are read from offsets 0 and 6.
            IndexBuffer.position(Count);
            Count += m_BufferedCount[i];
            gl.glDrawElements(GL10.GL_TRIANGLES, m_BufferedCount[i], GL10.GL_UNSIGNED_SHORT, IndexBuffer);
            switch (m_BlendArray[i])
            {
                case Globals.ALPHA_OFF:
                    gl.glEnable(GL10.GL_BLEND);
            }
            // Untextured slots disabled texturing above; it is re-enabled so that the next slot
            // starts textured.
            if (m_TextureArray[i] == -1)
                gl.glEnable(GL10.GL_TEXTURE_2D);
        }
    }
}
