/*
 * Loads two WAV clips from the classpath through Slick's OpenAL loader once, at construction, then
 * plays one of them as a non-looping effect at pitch and gain 1.0. play() polls Slick's shared
 * SoundStore.
 */
package valbeVo.common.model;

import java.io.IOException;

import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.openal.AudioLoader;
import org.newdawn.slick.openal.SoundStore;
import org.newdawn.slick.util.ResourceLoader;

public class Sound {
    private Audio wavEffect_Win;
    private Audio wavEffect_Lose;

    public Sound()  {
        try {
            wavEffect_Lose = AudioLoader.getAudio("WAV", ResourceLoader.getResourceAsStream("resources/pacman_death.wav"));
            wavEffect_Win = AudioLoader.getAudio("WAV", ResourceLoader.getResourceAsStream("resources/pacman_intermission.wav"));
        } catch (IOException e) {
            // A failed load only prints the trace, so the field for that clip stays null and its
            // play method would then throw.
            e.printStackTrace();
        }
    }

    public void playWin(){
        wavEffect_Win.playAsSoundEffect(1.0f, 1.0f, false);
    }

    public void playLose(){
        wavEffect_Lose.playAsSoundEffect(1.0f, 1.0f, false);
    }
    public void play(){
            SoundStore.get().poll(0);
    }
}
