/*
 * Carries one isGrid flag, fixed at construction and read back through isGrid.
 */
package songs.mp3_songs_mp3.events;

public class OnViewModeChangeEvent {
    private boolean isGrid;
    public OnViewModeChangeEvent(boolean isGrid){this.isGrid=isGrid; }

    public boolean isGrid() {
        return isGrid;
    }

}
