/*
 * Availability check whose isAvailable always answers false, whatever the state.
 */
package unnamed;

public class AvailabilityChecker
{
  public boolean isAvailable()
  {
    return false;
  }
}
