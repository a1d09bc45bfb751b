/*
 * Tests the VTComboBox history: Enter in the text field, adding, choosing and clearing entries,
 * sub-menus, and loading and saving through a PropertyMgr backed by a HashMap. The tests read the
 * package-visible fields m_text, m_menu and m_arrow directly.
 */
import static org.junit.Assert.*;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class VTComboBoxTest
{
    /**
     * m_mgr writes here, so tests can seed stored history and compare exactly what saveState
     * wrote.
     */
    private final Map<String, String> m_store = new HashMap<String, String>();
    private final PropertyMgr m_mgr = new PropertyMgr()
    {
        public void set(String propertyName, String value) { m_store.put(propertyName, value); }
        public String getString(String propertyName) { return m_store.get(propertyName); }
    };

    // what the menu peer does when an entry is chosen
    private static void choose(MenuItem item)
    {
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
    }

    private static List<String> labels(VTComboBox combo)
    {
        List<String> labels = new ArrayList<String>();
        for (int i = 0; i < combo.m_menu.getItemCount(); i++) labels.add(combo.m_menu.getItem(i).getLabel());
        return labels;
    }

    @Test
    public void enterReachesTheListenerAndTopsTheHistory()
    {
        VTComboBox combo = new VTComboBox();
        combo.add("older");
        List<ActionEvent> events = new ArrayList<ActionEvent>();
        combo.addActionListener(events::add);
        combo.m_text.setText("typed");
        // The field's ActionEvent should reach the listener again with the combo as source and the
        // typed text as command, and it should put "typed" above "older".
        combo.m_text.dispatchEvent(new ActionEvent(combo.m_text, ActionEvent.ACTION_PERFORMED, "typed"));

        assertEquals(1, events.size());
        assertSame(combo, events.get(0).getSource());
        assertEquals("typed", events.get(0).getActionCommand());
        assertEquals(ActionEvent.ACTION_PERFORMED, events.get(0).getID());
        assertEquals("typed", combo.m_menu.getItem(0).getLabel());
    }

    @Test
    public void historyAddChooseAndRemoveAll()
    {
        VTComboBox combo = new VTComboBox();
        combo.add("a");
        combo.add("b");
        combo.add("a");
        // A repeated "a" is not moved to the top, and the empty string is not stored, which leaves
        // a, b.
        combo.add("");
        assertEquals(List.of("a", "b"), labels(combo));
        // The arrow is enabled only while the history has entries, as removeAll shows below.
        assertTrue(combo.m_arrow.isEnabled());

        choose(combo.m_menu.getItem(1));
        assertEquals("b", combo.getText());

        combo.removeAll();
        assertEquals(0, combo.m_menu.getItemCount());
        assertFalse(combo.m_arrow.isEnabled());
    }

    @Test
    public void subMenusFillTheFieldAndAreNotSaved()
    {
        VTComboBox combo = new VTComboBox();
        combo.setPropertyMgr("h", m_mgr);
        Menu samples = new Menu("Samples");
        samples.add("alpha");
        Menu more = new Menu("More");
        more.add("beta");
        samples.add(more);
        combo.addSubMenu(samples);
        combo.add("one");

        choose(samples.getItem(0));
        assertEquals("alpha", combo.getText());
        choose(more.getItem(0));
        assertEquals("beta", combo.getText());

        combo.saveState();
        // "beta" is saved only because it is the field's text; no sub-menu label is saved as
        // history.
        assertEquals(Map.of("h_0", "beta", "h_1", "one"), m_store);
    }

    @Test
    public void historyLoadsAndSavesThroughThePropertyMgr()
    {
        m_store.putAll(Map.of("h_0", "first", "h_1", "second", "h_2", "third"));
        VTComboBox combo = new VTComboBox();
        combo.setHistorySize(3);
        // setPropertyMgr loads h_0 to h_2 at once, as the next assertion shows.
        combo.setPropertyMgr("h", m_mgr);
        assertEquals(List.of("first", "second", "third"), labels(combo));

        combo.m_text.setText("fourth");
        combo.saveState();
        // With a limit of three, "fourth" goes on top and "third" drops off, and the store is
        // rewritten to match.
        assertEquals(List.of("fourth", "first", "second"), labels(combo));
        assertEquals(Map.of("h_0", "fourth", "h_1", "first", "h_2", "second"), m_store);
    }
}
