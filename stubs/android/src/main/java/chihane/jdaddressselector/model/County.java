// Stands in for JDAddressSelector's County model (chihane.jdaddressselector.model): one picked region.
package chihane.jdaddressselector.model;

public class County {
    public String name;
}
