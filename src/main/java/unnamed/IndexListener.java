/*
 * A Resource that is told the new index whenever a tracked value changes.
 */
package unnamed;

public interface IndexListener extends Resource {
    
    void onValueChanged(int index);
}
