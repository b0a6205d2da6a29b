package events;

/** Asks the H5 face-verify page to close. */
public class CloseEvent {
}
