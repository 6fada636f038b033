/*
 * Holds a text label paired with an integer count.
 */
package unnamed;

public class TextEntry {

    public String label;
    public int count;

}
