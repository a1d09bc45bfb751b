/*
 * Builds a text field that can grow a drop-down history. The arrow button and popup menu are
 * created lazily, and texts that are entered or set go into the menu newest first, without
 * duplicates. Submenus and separators in the menu are kept apart from history items. When a
 * PropertyMgr is attached, history is loaded from keys of the form name_index and written back by
 * saveState, which finalize calls. Picking a menu item copies its label into the field; pressing
 * Enter adds the text to history and passes the event to one listener.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Menu;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import jclass.bwt.JCArrowButton;
import jclass.bwt.JCButtonEvent;
import jclass.bwt.JCButtonListener;

class VTComboBox
extends
Panel
implements Serializable
{
    /**
     * m_text already exists here because field initializers run before the constructor body;
     * setText does not add to history yet because the menu has not been created.
     */
    public VTComboBox(String txt,int columns)
    {
        m_text.addActionListener(new EnterAction());
        add(m_text);
        
        m_text.setForeground(Color.black);
        m_text.setBackground(Color.white);
        setText(txt);
        
        m_text.setColumns(columns);
    }
    
    public VTComboBox(String txt)
    {
        this(txt,25);
    }

    public VTComboBox()
    {
        this("");
    }

    /**
     * Creates the arrow and menu only once; later calls return at once. The arrow stays disabled
     * until an item is added, so an empty menu cannot be opened.
     */
    protected void enableCombo()
    {
        if(m_arrow!=null) return;
        m_arrow=new JCArrowButton();
        m_arrow.addButtonListener(new ArrowPressedAction());
        m_arrow.setEnabled(false);
        m_menu = new PopupMenu();
        m_menu.addActionListener(new SelectedItemAction());
        
        add(m_arrow);
        add(m_menu);
        validate();
    }

    protected void finalize()
    {
        saveState();
    }

    /**
     * A sunken border is drawn only once the arrow exists, so a plain field shows no border.
     */
    public void paint(Graphics g)
    {
        if(m_arrow==null) return;    // arrow not yet created
                                    // so do not draw border
        g.draw3DRect(0,0,getSize().width-1,getSize().height-1, false);
    }

    /**
     * The arrow sits at the right inside a one-pixel border and the field takes the rest. Example:
     * width 200, arrow width 16 and no insets put the arrow at x 183 and the field at x 1 with
     * width 183.
     */
    public void doLayout()
    {
        int w=getSize().width;
        int h=getSize().height;
        int ws=0;

        Insets insets=getInsets();
        if(m_arrow!=null)
        {
            ws=m_arrow.getPreferredSize().width;
            m_arrow.setBounds(w-1-insets.right-ws,1+insets.top,ws,h-2);
        }

        m_text.setBounds(1+insets.left,1+insets.top,w-ws-1,h-2);
        
    }

    public void setText(String txt)
    {
        m_text.setText(txt);
        if(m_menu!=null) add(txt);
    }
    
    public void setSelected()
    {
	}

    public String getText()
    {
        return (m_text.getText());
    }

    /**
     * Moves the item to the front of the history: earlier copies are removed, then it is inserted
     * before the first non-submenu entry, or appended when the menu holds only submenus and
     * separators.
     */
    public void add(String item)
    {
        enableCombo();
        if(item==null || item.length()==0) return;
        // eliminate item from history, but not sub menus
        for(int j=0;j<m_menu.getItemCount();j++)
        {
            if(item.equals(m_menu.getItem(j).getLabel()) && !isSubMenu(j))
            {
                m_menu.remove(j);
            }
        }
        if(m_menu.getItemCount()== 0)
        {
            m_menu.add(item);
        }
        else
        {
            int i=0;
            for(i=0;i<m_menu.getItemCount();i++)
            {
                if(!isSubMenu(i))
                {
                    m_menu.insert(item,i);
                    break;
                }
            }
            if(i==m_menu.getItemCount()) m_menu.add(item);
        }
        m_arrow.setEnabled(true);
        // History is trimmed only when a PropertyMgr is attached, by at most one entry per call,
        // and not when the last entry is a submenu.
        if(m_propertyMgr!=null 
            && m_menu.getItemCount()>m_historySize)
        {   // remove the last one, but not if a sub menu
            int lastIndex=m_menu.getItemCount()-1;
            if(!isSubMenu(lastIndex)) m_menu.remove(lastIndex);
        }
        // An empty field takes the added item, so the first history entry also becomes the
        // displayed text.
        if(this.getText().length()==0) m_text.setText(item);
    }
    
    // does not keep a history of this object
    public void addSubMenu(Menu menu)
    {
        enableCombo();
        if(menu==null) return;
        // Listeners go on this submenu and its nested submenus, so selections there also fill the
        // field.
        enableSubMenuActions(menu);
        m_menu.add(menu); // it will not be maintained
        m_arrow.setEnabled(true);
    }
    
    // recursively enable the actions of the menu and all its sub menus
    private void enableSubMenuActions(Menu menu)
    {
        menu.addActionListener(new SelectedItemAction());
        int cnt=menu.getItemCount();
        for(int i=0;i<cnt;i++)
        {
            // Compares the exact class name, so subclasses of Menu are not descended into.
            if("java.awt.Menu".equals(menu.getItem(i).getClass().getName()))
            {
                enableSubMenuActions((Menu)menu.getItem(i));
            }        
        }
    }
    
         
    /**
     * Overrides Container.removeAll, so it clears the whole menu, submenus included, instead of
     * removing child components; the arrow is disabled again.
     */
    public void removeAll()
    {
        if(m_menu==null) return;
        m_menu.removeAll();
        m_arrow.setEnabled(false);
    }
    
    public String getSelectedItem()
    {
        return getText();
    }

    public void select(String text)
    {
        setText(text);
    }

    void setEditable(boolean editable)
    {
        m_text.setEditable(editable);
        if(editable) 
            m_text.setForeground(Color.black);
        else
            m_text.setForeground(Color.gray);
    }

    void setHistorySize(int size)
    {
        // A size of zero leaves the combo unbuilt if it was not built yet; any other size builds
        // it.
        if(size!=0) enableCombo();
        m_historySize=size;
    }
    
    /**
     * add, loadState and saveState use this test to skip entries that are not history; only items
     * whose class is exactly java.awt.Menu count as submenus.
     */
    boolean isSubMenu(int i)
    {
        // separators ("-") are treated like sub menus
        if(!"java.awt.Menu".equals(m_menu.getItem(i).getClass().getName()) && !"-".equals(m_menu.getItem(i).getLabel()))
        {
            return(false);
        }
        return(true);
    }
    
    void setPropertyMgr(String name,PropertyMgr mgr)
    {
        m_propertyName=name;
        m_propertyMgr=mgr;
        // The default of 10 entries applies only when no size was set before.
        if(m_historySize==0) setHistorySize(10); // default
        enableCombo();
        loadState();
    }


    void loadState()
    {
        if(m_menu==null) return;
        if(m_propertyMgr==null) return;
        
        // first remove the current history items, keeping sub menus
        for(int i=m_menu.getItemCount()-1;i>=0;i--)
        {
            // Walking backwards keeps the remaining indices valid while items are removed.
            if(!isSubMenu(i)) 
            {
                 m_menu.remove(i);
            }
        }
        
        // Reads the highest key first because add puts each value at the front. Example: name
        // "host" with size 3 reads host_2, host_1 and then host_0, which leaves host_0 at the top;
        // missing keys are skipped.
        for(int i=m_historySize-1;i>=0;i--)
        {
            String value=m_propertyMgr.getString(m_propertyName+"_"+i);
            if(value!=null) add(value);
        }
    }
    
    void saveState()
    {
        if(m_menu==null) return;
        if(m_propertyMgr==null) return;
        
        // first add current textfield entry
        add(this.getText());
        
        // j counts only history entries, so keys run from name_0 without gaps even when submenus
        // sit between entries; keys beyond the current count are left untouched.
        int j=0;
        for(int i=0;i<m_menu.getItemCount();i++)
        {
            if(!isSubMenu(i))
            {
                m_propertyMgr.set(m_propertyName+"_"+j++,m_menu.getItem(i).getLabel());
            }
        }
    }
    
    void addActionListener(ActionListener l)
    {
        // Holds a single listener; a later call replaces the earlier one.
        m_actionListener=l;
    }
    
    /**
     * Field size plus arrow width, plus 2 for the one-pixel border on each side.
     */
    public java.awt.Dimension getPreferredSize()
    {
        int ws=0;
        if(m_arrow!=null) ws=m_arrow.getPreferredSize().width;
        return(new java.awt.Dimension(
            m_text.getPreferredSize().width + ws + 2,
            m_text.getPreferredSize().height + 2 ));
    }
    
    public java.awt.Dimension getMinimumSize()
    {
        int ws=0;
        if(m_arrow!=null) ws=m_arrow.getMinimumSize().width;
        return(new java.awt.Dimension(
            m_text.getMinimumSize().width + ws + 2,
            m_text.getMinimumSize().height + 2 ));
    }
    
    public java.awt.Dimension getMaximumSize()
    {
        int ws=0;
        if(m_arrow!=null) ws=m_arrow.getMaximumSize().width;
        return(new java.awt.Dimension(
            m_text.getMaximumSize().width + ws + 2,
            m_text.getMaximumSize().height + 2 ));
    }
    
    TextField m_text = new TextField();
    JCArrowButton m_arrow;
    PopupMenu m_menu;
    String m_propertyName;
        
    PropertyMgr m_propertyMgr;
    int m_historySize;
    
    ActionListener m_actionListener;

    //
    // Inner classes
    //

    public class ArrowPressedAction implements JCButtonListener
    {
        public void buttonArmBegin(JCButtonEvent e){}
        public void buttonArmEnd(JCButtonEvent e){}
        public void buttonDisarmBegin(JCButtonEvent e){}
        /**
         * Opens the menu at the arrow's top-left corner when the press ends.
         */
        public void buttonDisarmEnd(JCButtonEvent e)
        {
            // backed off and clicked on arrow
            m_menu.show(m_arrow,0,0);
        }
    }

    class EnterAction implements ActionListener
    {
        /**
         * Enter adds the text to history only once the combo has been built.
         */
        public void actionPerformed(ActionEvent e)
        {
            // enter selected
            if(m_arrow!=null) add(m_text.getText());
            
            // The event is reissued with the combo as its source, keeping the original id and
            // command.
            if(m_actionListener!=null) 
                m_actionListener.actionPerformed(
                    new ActionEvent(VTComboBox.this,e.getID(),e.getActionCommand()));

        }
    }

    /**
     * Attached to the popup and to the submenus reached by enableSubMenuActions; the chosen item's
     * action command replaces the field text.
     */
    public class SelectedItemAction implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // menu selected
            m_text.setText(e.getActionCommand());
        }
    }

}
