/*
 * Carries one showAdsAfterClose flag. The no-argument constructor leaves it false, which is the
 * same as passing false.
 */
package songs.mp3_songs_mp3.events;

public class OnRewardPremiumShowEvent {

    private boolean showAdsAfterClose=false;

    public OnRewardPremiumShowEvent() {

    }
    public OnRewardPremiumShowEvent(boolean showAdsAfterClose) {
            this.showAdsAfterClose=showAdsAfterClose;
    }

    public boolean isShowAdsAfterClose() {
        return showAdsAfterClose;
    }
}
