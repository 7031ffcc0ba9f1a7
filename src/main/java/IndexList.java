/*
 * Shows a fixed list of sixteen labels as an implicit List and sends its commands to the
 * midletSuite. Choosing an item stores the list size and the item's label on the midlet, then asks
 * it to open the reading screen for that index; the ReadingCanvas is built from that stored state.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class IndexList extends List implements CommandListener
{
    private Command selectCommand = new Command("Pilih", Command.ITEM, 0);
    private Command exitCommand = new Command("Keluar", Command.ITEM, 2);
    private Command infoCommand = new Command("Info", Command.ITEM, 1);
    private midletSuite midlet;
    /**
     * Position i in this array is the index passed to the midlet, and the reading screen opens
     * resource /bin/(i+1).sbin. Reordering entries therefore changes which text each label opens.
     */
    private String[] items =
            {
                    "Adzan",
                    "Adzan Subuh",
                    "Takbir",
                    "Iftitah",
                    "Ta'awudz",
                    "Al Fatihah",
                    "Surat pendek 1",
                    "Surat pendek 2",
                    "Ruku'",
                    "I'tidal",
                    "Sujud",
                    "Duduk antara 2 sujud",
                    "Tasyahhud",
                    "Shalawat",
                    "Doa sebelum salam",
                    "Salam"
            };

    public IndexList(midletSuite parent)
    {
        super("Indeks", List.IMPLICIT);
        midlet = parent;
        for (int i = 0; i < items.length; i++)
        {
            append(items[i], null);
        }
        addCommand(selectCommand);
        addCommand(exitCommand);
        addCommand(infoCommand);
        setCommandListener(this);
    }

    /**
     * In an IMPLICIT List, pressing select raises List.SELECT_COMMAND, which matches none of the
     * three fields, so the final else sends it to selectItem as well.
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (c == exitCommand)
        { midlet.destroyApp(true); }
        else if (c == selectCommand)
        { selectItem(); }
        else if (c == infoCommand)
        { midlet.infoCanvasShow(); }
        else
        { selectItem(); }
    }

    private void selectItem()
    {
        // Must run before kanvasScreenShow, because the ReadingCanvas constructor reads the count
        // and label stored here.
        midlet.setMainListProperty(size(), getSelectedIndex(), items[getSelectedIndex()]);
        midlet.kanvasScreenShow(getSelectedIndex());
    }
}
