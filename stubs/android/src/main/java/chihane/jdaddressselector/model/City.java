// Stands in for JDAddressSelector's City model (chihane.jdaddressselector.model): one picked region.
package chihane.jdaddressselector.model;

public class City {
    public String name;
}
