import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** The app started in MicroEmulator's headless device and driven as a user drives the phone. */
final class Phone {
    static final int GREEN = 0x10592D;
    static final int BLUE = 0x0000FF;
    static final int SIZE = 176;

    static Phone start() throws InterruptedException {
        Headless.main(new String[] {"--appclasspath", "target/classes", "midletSuite"});
        Phone phone = new Phone();
        phone.settle();
        return phone;
    }

    DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    Displayable current() {
        return display().getCurrent();
    }

    /**
     * Waits until the events queued so far have been handled, and then those that they queued, such
     * as the screen change a key makes.
     */
    void settle() throws InterruptedException {
        for (int round = 0; round < 2; round++) {
            CountDownLatch done = new CountDownLatch(1);
            display().getDisplay().callSerially(done::countDown);
            done.await(10, TimeUnit.SECONDS);
        }
    }

    /** The commands the current screen offers. */
    java.util.List<Command> commands() {
        java.util.List<Command> commands = new java.util.ArrayList<Command>();
        for (Enumeration e = display().getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
            commands.add(((CommandUI) e.nextElement()).getCommand());
        }
        return commands;
    }

    void command(String label) throws InterruptedException {
        Displayable screen = current();
        for (Command c : commands()) {
            if (c.getLabel().equals(label)) {
                display().commandAction(c, screen);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }

    void key(int gameAction) throws InterruptedException {
        display().keyPressed(((Canvas) current()).getKeyCode(gameAction));
        settle();
    }

    void heldKey(int gameAction) throws InterruptedException {
        display().keyRepeated(((Canvas) current()).getKeyCode(gameAction));
        settle();
    }

    /** An instance of one of the app's own classes, as the emulator's MIDlet class loader loads them. */
    Object create(String className, Object... args) throws Exception {
        Class<?> type = Class.forName(className, true, current().getClass().getClassLoader());
        for (java.lang.reflect.Constructor<?> c : type.getConstructors()) {
            if (c.getParameterTypes().length == args.length) {
                return c.newInstance(args);
            }
        }
        throw new AssertionError("no constructor of " + className);
    }

    static Object call(Object target, String method, Object... args) throws Throwable {
        for (java.lang.reflect.Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == args.length) {
                // a method handle, as reflection's generated accessors do not load through the
                // emulator's MIDlet class loader
                return java.lang.invoke.MethodHandles.publicLookup().unreflect(m).bindTo(target).invokeWithArguments(args);
            }
        }
        throw new AssertionError("no method " + method);
    }

    /** The current screen painted, as 0xRRGGBB pixels, row after row. */
    int[] paint() {
        Image image = Image.createImage(SIZE, SIZE);
        display().paint(image.getGraphics());
        return pixels(image);
    }

    /** An image's 0xRRGGBB pixels, row after row. */
    static int[] pixels(Image image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }
}
