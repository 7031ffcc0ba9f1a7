/*
 * MIDlet that owns the screens and the state passed between them. startApp loads the Arabic bitmap
 * font from /bin/0.sbin, binds the Display once and shows a new IndexList. The list writes the
 * item count and label here. kanvasScreenShow stores the index and builds a fresh ReadingCanvas
 * that reads all three, and mainListShow returns to the same list instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class midletSuite extends MIDlet
{

    protected Display display;
    private IndexList mainList;
    private InfoCanvas infoCanvas;
    public BitmapFont fontAlaArab;
    private ReadingCanvas canvas;
    public int whatIndeks;
    private int infoSelection;
    private int listCount;
    public String teksIndeks;

    protected void destroyApp(boolean unconditional)
    {
        System.gc();
        notifyDestroyed();
    }

    protected void pauseApp()
    {}

    protected void startApp()
    {
        fontAlaArab = new BitmapFont("/bin/0.sbin"); //baca dari file font teks arab
        if (display == null)
        {
            display = Display.getDisplay(this); //pasang midlet ini utk layar Display
        }
        mainList = new IndexList(this);
        mainListShow();
    }

    /**
     * whatIndeks must be set before the canvas is built, since its constructor reads it.
     */
    public void kanvasScreenShow(int itemIndex)
    {
        whatIndeks = itemIndex;
        canvas = new ReadingCanvas(this);
        display.setCurrent(canvas);
    }

    public void mainListShow()
    {
        System.gc();
        display.setCurrent(mainList);
    }

    public void infoCanvasShow()
    {
        infoCanvas = new InfoCanvas(this);
        display.setCurrent(infoCanvas);
    }

    public int getBanyakList_MainList()
    { return listCount; }

    public void setMainListProperty(int count, int itemIndex, String label)
    {
        listCount = count;
        teksIndeks = label;
    }

    public void setInfoListProperty(int k, int itemIndex)
    { infoSelection = itemIndex; }

    public int getSelectedInfo()
    { return infoSelection; }
}
