// Stands in for JDAddressSelector's Province model (chihane.jdaddressselector.model): one picked region.
package chihane.jdaddressselector.model;

public class Province {
    public String name;
}
