// Stands in for JDAddressSelector's Street model (chihane.jdaddressselector.model): one picked region.
package chihane.jdaddressselector.model;

public class Street {
    public String name;
}
