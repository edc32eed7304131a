package client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Finds and clicks the components of the program's windows as a user would, on the event thread.
 */
public final class Gui {

    private Gui() {
    }

    /** Runs the call on the event thread and returns its result. */
    public static <T> T edt(Callable<T> call) throws Exception {
        // invokeAndWait throws when called from the event thread itself, so the call runs directly
        // there.
        if (SwingUtilities.isEventDispatchThread())
            return call.call();
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        try {
            // Checked exceptions cannot leave the Runnable; they are kept and rethrown unchanged
            // on the caller's thread.
            SwingUtilities.invokeAndWait(() -> {
                try {
                    result.set(call.call());
                } catch (Exception e) {
                    failure.set(e);
                }
            });
        } catch (InvocationTargetException e) {
            // Only unchecked failures get here, since checked ones were caught inside; they fail
            // the test.
            throw new AssertionError(e.getCause());
        }
        if (failure.get() != null)
            throw failure.get();
        return result.get();
    }

    /** Waits up to ten seconds until the condition, checked on the event thread, holds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The condition is tried every 50 ms; once ten seconds have passed, the next false result
        // fails the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!edt(condition)) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(50);
        }
    }

    /** The first component of the given type whose tooltip or text is the label. */
    public static <T extends Component> T find(Container root, Class<T> type, String label) {
        // Depth-first in component order, so a match deep in an earlier child wins over a later
        // sibling; a null label matches any component of the type.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (label == null
                    || (c instanceof JComponent && label.equals(((JComponent) c).getToolTipText()))
                    || (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Clicks a button later, so that a modal dialog it opens does not block the caller. */
    public static void click(Container root, String label) throws Exception {
        AbstractButton button = edt(() -> find(root, AbstractButton.class, label));
        if (button == null)
            throw new AssertionError("no button " + label);
        // The click happens after this returns, so callers wait for its effects with waitFor.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Waits for a visible window of the given type with the given title. */
    public static <T extends Window> T window(Class<T> type, String title) throws Exception {
        AtomicReference<T> found = new AtomicReference<T>();
        waitFor("window " + title, () -> {
            for (Window w : Window.getWindows()) {
                String t = w instanceof Frame ? ((Frame) w).getTitle() : ((java.awt.Dialog) w).getTitle();
                // If several windows match, the last one listed is returned.
                if (type.isInstance(w) && w.isShowing() && title.equals(t))
                    found.set(type.cast(w));
            }
            return found.get() != null;
        });
        return found.get();
    }
}
