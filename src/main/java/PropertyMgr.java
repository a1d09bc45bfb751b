/**
 * String property store keyed by name, holding combo box history.
 */
interface PropertyMgr { 
    public void set(String propertyName,String value);
    public String getString(String propertyName);
}
