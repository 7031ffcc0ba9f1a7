/*
 * Shows an info menu of five entries under a title bar and opens a text Form for the chosen entry.
 * The header is rendered once into an image in the constructor; paint fills the menu area,
 * highlights the selected entry and then draws the header over the top. Up and down keys move the
 * selection, report it to midletSuite and repaint, and Fire or the select command builds the
 * entry's Form. The form's back command returns to this canvas, while the canvas back command
 * returns to the main list.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*class which displays application information to user as simple menu when selected on main list
*/
final public class InfoCanvas
  extends Canvas implements CommandListener {

  private final midletSuite midletSuite;
    /**
     * Entry order must match the cases in showSelectedForm.
     */
    private static
      String menuItems[] = { "Pengantar","InfoAplikasi",
        "Jazakumullah","Saran","" };

    /**
     * Select and back belong to the canvas; formBackCommand is added to every opened Form so that
     * commandAction can tell the two back actions apart.
     */
    private final Command selectCommand = new Command("Pilih", Command.ITEM, 1);
    private final Command backCommand = new Command("Kembali", Command.BACK,   2);
    private final Command formBackCommand = new Command("Kembali", Command.BACK,   1);
    private static
      Font plainFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static
      Font menuFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static
      Font titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    private final int width, height;
    /**
     * Static, so shared by all instances and reset by each constructor.
     */
    private static int menuTop;
    private static int selectedIndex;
    /**
     * Half a menu line, used to move menuTop up and then to push each row back down.
     */
    private static int halfLineHeight = menuFont.getHeight() / 2;
    private Form currentForm = null;
    private Image headerImage = null;
    private String headerText = "Info";

    public InfoCanvas(midletSuite midletSuite){
      this.midletSuite = midletSuite;

      width = getWidth();
      height = getHeight();

      // menuTop first equals the title height, so the header image is exactly that tall.
      menuTop = titleFont.getHeight();

      headerImage = Image.createImage(width,menuTop);
      Graphics g = headerImage.getGraphics();
      g.setFont(titleFont);
      g.setColor(0x10592D);
      g.fillRect(0, 0, width, menuTop);
      g.setColor(0xCBDE9D);
      // Centers the title by subtracting half its width from half the screen width.
      g.drawString(headerText, (width/2)-(titleFont.stringWidth(headerText)/2), 0 , Graphics.TOP|Graphics.LEFT);

      // Start of the menu area; rows add halfLineHeight back, so row 0 begins at the title height.
      // With a title of 16 and a menu line of 12, menuTop is 10 and rows start at 16, 28 and 40.
      menuTop -= halfLineHeight;

      // The selection is reloaded from midletSuite, so a new canvas reopens on the last chosen
      // entry.
      selectedIndex = midletSuite.getSelectedInfo();
      addCommand(selectCommand);
      addCommand(backCommand);
      setCommandListener(this);
    }

    protected final void paint(Graphics g){
      int left = 4;

      g.setColor(0xCBDE9D);
      // The fill starts at menuTop and so overlaps the header strip; the header is drawn last to
      // cover it.
      g.fillRect(0, menuTop, width, height);

      for(int i = 0; i < menuItems.length; i++){
        if (i == selectedIndex){
          g.setColor(0x10592D);
          // Highlight width is 4 plus the sum of each character's width, and the fill then adds
          // the width of the marker.
          for(int j = 0; j < menuItems[i].length(); j++){
            left += menuFont.stringWidth(menuItems[i].substring(j, j+1));
          }
          g.fillRect(2, menuTop + (menuFont.getHeight() * i) + halfLineHeight, left + menuFont.stringWidth("> "), menuFont.getHeight());
          g.setFont(menuFont);
          g.setColor(0xCBDE9D);
          g.drawString("> " + menuItems[i], 4, menuTop + (menuFont.getHeight() * i) + halfLineHeight, Graphics.TOP|Graphics.LEFT);
        }
        else{
          g.setFont(plainFont);
          g.setColor(0);
          // Unselected rows are indented by the marker width so their text lines up with the
          // selected text after its marker.
          g.drawString(menuItems[i], 4 + menuFont.stringWidth("> "), menuTop + (menuFont.getHeight() * i) + halfLineHeight, Graphics.TOP|Graphics.LEFT);
        }
      }

      if (headerImage != null){
        g.drawImage(headerImage, 0, 0, Graphics.TOP|Graphics.LEFT);
      }
    }

    public final void commandAction(Command command, Displayable displayable){
      // user pressed the Back command - show main list
      if (command == backCommand){
        // Canvas back returns to the main list, and form back returns to this canvas.
        midletSuite.mainListShow();
      }
      else if (command == selectCommand){
        showSelectedForm();
      }
      else if (command == formBackCommand){
        midletSuite.infoCanvasShow();
      }
    }

  protected final void keyPressed(int keyCode) {

           // Up and down stop at the first and last entries instead of wrapping.
           if ( getGameAction( keyCode ) == Canvas.UP && ((selectedIndex - 1) >= 0)) {
                selectedIndex--;
           }
           else if ( getGameAction( keyCode ) == Canvas.DOWN && ((selectedIndex + 1) < menuItems.length )) {
                selectedIndex++;
           }
                else if ( getGameAction( keyCode ) == Canvas.FIRE ) {
                showSelectedForm();
           }

            // Every key press, including one that changes nothing, reports the entry count and
            // selection to midletSuite and repaints.
            midletSuite.setInfoListProperty( menuItems.length, selectedIndex );
           repaint();
      }

  protected final void keyRepeated( int keyCode) {

           // Only up and down repeat, so a held Fire does not reopen the form.
           if (
              ( getGameAction( keyCode ) == Canvas.DOWN )
              || ( getGameAction( keyCode ) == Canvas.UP )
            )
           {
                keyPressed( keyCode );
           }
      }

  private void showSelectedForm(){
                // Each case builds a fresh Form with its text, adds formBackCommand with this
                // canvas as listener and makes it current; an index outside 0 to 4 does nothing.
                switch ( selectedIndex ) {
                        case 0:  // Pengantar
                                currentForm = new Form( "Pengantar" );
                                String pengantar = new String("Aplikasi ini berisi arti dari bacaan seputar ibadah shalat.\nAda banyak riwayat lain mengenai bacaan shalat.");
                                currentForm.append( pengantar );
                                currentForm.addCommand( formBackCommand );
                                currentForm.setCommandListener( this );
                                midletSuite.display.setCurrent( currentForm);
                                break;
                        case 1:
                                currentForm = new Form( "PocketShalat" );
                                String aboutTitle = new String("PocketShalat v1.00\n");
                                String aboutText = new String("URL: devteam.example\nOleh: Andi, Budi08, Citra_Dewi(Eko)");
                                currentForm.append( aboutTitle );
                                currentForm.append( aboutText );
                                currentForm.addCommand( formBackCommand );
                                currentForm.setCommandListener( this );
                                midletSuite.display.setCurrent( currentForm);
                                break;
                        case 2:
                                currentForm = new Form( "Jazakumullah" );
                                String Thanksfor = new String("Jazakumullah khairan katsiran.\nBeta Tester:\n");
                                String jazaku = new String("");
                                currentForm.append( Thanksfor );
                                currentForm.append( jazaku );
                                currentForm.addCommand( formBackCommand );
                                currentForm.setCommandListener( this );
                                midletSuite.display.setCurrent( currentForm);
                                break;
                        case 3:
                                currentForm = new Form( "Saran atau Kritik" );
                                String sarankritik = new String("Kami menyadari aplikasi ini masih jauh dari kesempurnaan. Jika Anda mempunyai saran atau kritik, mohon infokan ke:\n");
                                String email = new String("devteam@mail.example\nDengan subjek : Saran atau Kritik");
                                currentForm.append( sarankritik );
                                currentForm.append( email );
                                currentForm.addCommand( formBackCommand );
                                currentForm.setCommandListener( this );
                                midletSuite.display.setCurrent( currentForm);
                                break;
                        case 4:
                                currentForm = new Form( "" );
                                String bugs = new String("Jika Anda menemukan Bug atau Problem pada aplikasi ini, mohon infokan ke:\n");
                                String email2 = new String("");
                                currentForm.append( bugs );
                                currentForm.append( email2 );
                                currentForm.addCommand( formBackCommand );
                                currentForm.setCommandListener( this );
                                midletSuite.display.setCurrent( currentForm);
                                break;
                }
        }
}
