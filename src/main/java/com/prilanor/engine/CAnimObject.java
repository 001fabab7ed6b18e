/*
 * Plays a texture animation in one of two modes, chosen by whether keyframe is null. In sequence
 * mode, set up by the texture-array init overloads or by loading a sprite folder, update adds up
 * time and getTexture maps it to a frame at a fixed frame time, repeating for a loop count. In
 * keyframe mode each row of keyframe holds a texture index and a duration, which update counts
 * down. reset, play, pause and stop rewrite the playback state, and isEnd reports whether the last
 * update reached the end. Instances made by the copy constructor share textures and keyframe rows
 * with their source.
 */
package com.prilanor.engine;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CAnimObject {

    //Cached data

    public Texture2D[] texture;
    /**
     * Number of textures held; getTexture clamps sequence frames to 0..count-1.
     */
    int count;
    int keyFrameCount;
    /**
     * -1 repeats forever. Otherwise it is the number of passes in sequence mode, while in keyframe
     * mode any value other than -1 holds on the last row shown.
     */
    int loop;
    public int currentloop;
    /**
     * Length of one pass: count times frameTime in sequence mode, or the summed row durations in
     * keyframe mode.
     */
    float animTime;
    float currentFrameTime;
    public boolean stopped;

    /**
     * Rows of {texture index, duration}; a non-null value selects keyframe mode everywhere in this
     * class.
     */
    float[][] keyframe = null;
    public int currentKeyFrame;
    /**
     * Time left on the current row, counted down by update in deltaTime units.
     */
    float currentKeyFrameTime;

    public BlendState blend; //Blendsate to render the Texture
    public boolean isBlend;
    double frameTime;
    GameActivity mainGame;

    /**
     * Shares the source's texture references and keyframe rows. For each texture whose content
     * object is managed, every managed list entry whose name matches the file, ignoring case,
     * gains one count, so the new instance holds its own reference. Playback position starts at
     * frame 0 with the loop counter at 0.
     */
    public CAnimObject(CAnimObject newInstanceOf, GameActivity mainGame) {
        //Erstelle ein neues Textureobjekt und füge diesem die TextureObject hinzu ohne diese zu erstellen
        texture = new Texture2D[newInstanceOf.count];
        for(int i = 0; i < newInstanceOf.count; i++) {
            texture[i] = newInstanceOf.texture[i];
            if (mainGame.Content.textureObjects[texture[i].ID].isManaged) { //Erhöhe Referenzcounter der ManagedTextur
                //Suche Texturobjekt von bereits in der Liste gespeicherten TextureMangedObjekten
                for (ContentManager.ManagedTexture2D texture2D : mainGame.Content.managedTextureList) {
                    if (texture2D.name.equalsIgnoreCase(texture[i].file)) {
                        texture2D.count++;
                    }
                }
            }
        }

        count = newInstanceOf.count;
        frameTime = newInstanceOf.frameTime;
        animTime = newInstanceOf.animTime;
        stopped = false;
        loop = newInstanceOf.loop;
        blend = newInstanceOf.blend;
        isBlend = newInstanceOf.isBlend;
        keyframe = newInstanceOf.keyframe;
        keyFrameCount = newInstanceOf.keyFrameCount;
        if(keyframe != null)
            currentKeyFrameTime = keyframe[0][1];
        this.mainGame = mainGame;
    }

    public CAnimObject(GameActivity mainGame) {
        this.mainGame = mainGame;
    }

    /**
     * count becomes the highest texture index in the rows plus one, so textures must hold at least
     * that many entries; for example, indices 0, 2 and 1 give count 3.
     */
    public void init(float[][] keyframe, int keyCount, Texture2D[] textures, boolean infinitLoop) {
        count = 0;
        for(int i = 0; i < keyCount; i++) {
            if(count < keyframe[i][0])
                count = (int) keyframe[i][0];
        }
        count++;
        texture = new Texture2D[count];
        for(int i = 0; i < count; i++) {
            texture[i] = textures[i];
        }
        this.keyframe = keyframe;
        this.keyFrameCount = keyCount;
        if(infinitLoop)
            loop = -1;
        else
            loop = 0;
        if(this.keyframe != null) {
            for(int i = 0; i < keyFrameCount; i++) {
                // Adds each row's duration into animTime.
                animTime += this.keyframe[i][1];
            }
            currentKeyFrameTime = this.keyframe[0][1];
            currentKeyFrame = 0;
        }
    }

    /**
     * Same as the four-argument sequence init, but also stores blendState and sets isBlend. With 4
     * fps and 8 frames, frameTime is 0.25 and animTime 2.0; 0 fps gives an infinite frameTime
     * through float division rather than an exception.
     */
    public void init(Texture2D[] textures, int count, int framespersecund, int loop, BlendState blendState) {
        blend = blendState;
        isBlend = true;

        texture = new Texture2D[count];
        for(int i = 0; i < count; i++) {
            texture[i] = textures[i];
        }
        this.count = count;
        this.frameTime = (1.0f / framespersecund);
        animTime = (float) (frameTime * this.count);
        this.loop = loop;
        currentloop = 0;
    }

    /**
     * Passes every non-null texture to the content manager's deleteTexture and drops the array;
     * returning null lets callers clear their field with obj = obj.dispose().
     */
    public CAnimObject dispose() {
        if(texture != null) {
            for(int i = 0; i < count; i++) {
                if(texture[i] != null) {
                    mainGame.Content.deleteTexture(texture[i]);
                    texture[i] = null;
                }
            }
            texture = null;
        }
        return null;
    }

    /**
     * Loads every frame of a sprite folder as managed textures, then calls the four-argument init;
     * where the frames are read from depends on where game data lives.
     */
    public void init(String spritefolder, int framespersecond, int loop) {
        if (GameActivity.onSDCard) { //Check SDCard
            try {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                File f = new File(path + "/" + GameActivity.SDCardDirectory + spritefolder);
                File[] childFile = f.listFiles();
                // Sorting File entries orders frames by path name, so 10.png sorts before 2.png.
                Arrays.sort(childFile);
                int count = childFile.length;
                Texture2D[] textures2 = new Texture2D[count];
                int k = 0;
                for(File file : childFile) {
                    String filename = file.getName();
                    Texture2D t = mainGame.Content.LoadManagedTexture2D(spritefolder + "/" + filename);
                    textures2[k++] = t;
                }
                //Übernehme nur die Daten die nicht null sind
                int good = 0;
                for(int i = 0; i < count; i++) {
                    if(textures2[i] != null)
                        good++;
                }
                Texture2D[] textures = new Texture2D[good];
                k = 0;
                for(int i = 0; i < count; i++) {
                    if(textures2[i] != null)
                        textures[k++] = textures2[i];
                }
                init(textures, k, framespersecond, loop);
            } catch(Exception e) {
                e.printStackTrace();
            }


        } else {
            AssetManager assetMan = mainGame.getAssets();
            try { //AssetManager
                InputStream file;
                if (mainGame.dataIsInZip)
                    file = mainGame.expansionFile.getInputStream(spritefolder + "/files.txt");
                else
                    file = assetMan.open(spritefolder + "/files.txt");

                // With no list stream, the folder is treated as a single frame, 1.png.
                if(file == null) { //File environment failed
                    Texture2D texture2D = mainGame.Content.LoadManagedTexture2D(spritefolder + "/" + "1.png");
                    init(new Texture2D[]{texture2D}, 1, framespersecond, loop);
                } else {
                    BufferedReader in = new BufferedReader(new InputStreamReader(file, Charset.forName("US-ASCII")));
                    String line = "";
                    List<String> lines = new LinkedList<String>();
                    // Lines keep the file's order, so files.txt decides the frame order.
                    while((line = in.readLine()) != null) {
                        if(line.compareTo("files.txt") == 0) //Ignoriere Dateien mit dem Namen der Spriteliste
                            continue;
                        lines.add(line);
                    }
                    in.close();
                    int sizeC = lines.size();
                    Texture2D[] textures = new Texture2D[sizeC];

                    int i = 0;
                    for(String f : lines) {
                        Texture2D texture2D = mainGame.Content.LoadManagedTexture2D(spritefolder + "/" + f);
                        textures[i++] = texture2D;
                    }
                    init(textures, sizeC, framespersecond, loop);
                }
            } catch(IOException e) {
                try {
                    if (mainGame.dataIsInZip) { //Bei gepackten Dateien (Assets) soll nicht nach der gesamten Liste gesucht werden, Diese Datei ist nicht vorhanden
                        Texture2D t = mainGame.Content.LoadManagedTexture2D(spritefolder + "/" + "1.png"); //Versuche 1.png zu laden
                        init(new Texture2D[]{t}, 1, framespersecond, loop);
                        return;
                    }
                    String[] liste = assetMan.list(spritefolder);
                    int sizeC = liste.length;
                    Texture2D[] textures = new Texture2D[sizeC];
                    int i = 0;
                    for(String f : liste) {
                        if(f.compareTo("files.txt") == 0) { //Ignoriere Dateien mit dem Namen der Spriteliste
                            // sizeC shrinks for the skipped list file, so init reads only the
                            // filled slots at the front of textures.
                            sizeC--;
                            continue;
                        }

                        Texture2D t = mainGame.Content.LoadManagedTexture2D(spritefolder + "/" + f);
                        textures[i++] = t;
                    }
                    init(textures, sizeC, framespersecond, loop);
                } catch(IOException er) {
                    er.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the first count textures and derives the timing: frameTime is 1/framespersecond and
     * animTime is count × frameTime. Unlike the blend overload, this leaves blend and isBlend as
     * they were.
     */
    public void init(Texture2D[] textures, int count, int framespersecond, int loop) {

        texture = new Texture2D[count];
        for(int i = 0; i < count; i++) {
            texture[i] = textures[i];
        }
        this.count = count;
        this.frameTime = (float) (1d / framespersecond);
        animTime = (float) (frameTime * this.count);
        this.loop = loop;
        currentloop = 0;
    }

    /**
     * Moves to the second-to-last row with no time left, so the next update runs the end handling.
     * A non-looping animation then stays on that row and reports isEnd, and a looping one restarts
     * at row 0. Example: with 5 rows this sets row 3.
     */
    public void setToEnd() {
        currentKeyFrame = keyFrameCount - 2;
        currentKeyFrameTime = 0;
    }

    /**
     * Keyframe durations are fixed, so this returns early for them. currentFrameTime is kept, so
     * the frame index shown changes with the new rate.
     */
    public void setFps(int framespersecond) {
        if(keyframe != null)
            return;
        frameTime = (float) (1d / framespersecond);
        animTime = (float) (frameTime * count);
    }

    /**
     * Resets and sets loop to 0. Sequence updates then return at once until play(int) sets a new
     * loop, and keyframe updates halt until play or play(int) clears stopped.
     */
    public void stop() {
        reset();
        currentloop = 0;
        stopped = true;
        loop = 0;
    }

    /**
     * Leaves the loop at 0, which makes a sequence's update return at once (keyframes stop on
     * stopped). play() keeps that value, so only play(int) restarts a sequence; play() restarts
     * keyframes too.
     */
    public void pause() {
        // Unlike stop(), reset() is not called, so currentFrameTime or currentKeyFrame keep their
        // values and getTexture() keeps returning the frame shown at the pause.
        currentloop = 0; //reset loop
        stopped = true;
        loop = 0;
    }

    /**
     * Rewinds only the active mode's position; in keyframe mode keyframe must have at least one
     * row.
     */
    public void reset() {
        if(keyframe == null)
            currentFrameTime = 0;
        else {
            currentKeyFrame = 0;
            currentKeyFrameTime = keyframe[0][1];
        }

        currentloop = 0;
        stopped = false;
        bIsEnd = false;
    }

    /**
     * A loop of -1 plays forever; n plays n passes in sequence mode.
     */
    public void play(int loop) {
        reset();
        this.loop = loop;
    }

    public void play() {
        reset();
    }

    public void update(float deltaTime) {
        // Clearing this first makes isEnd true only for the update that reached the end.
        bIsEnd = false;
        if(keyframe == null) {
            if(loop > -1 && currentloop >= loop) //Spielt die animation für die die Anzahl der loops mal
                return;
            currentFrameTime += deltaTime;
            // Time past animTime is dropped on wrap, not carried into the next pass.
            if(currentFrameTime >= animTime)
            {
                currentFrameTime = 0;
                if(loop > -1) //Erhöhe counter des Loops
                {
                    currentloop++;
                    if(currentloop >= loop) {
                        //set to last frame
                        currentFrameTime = animTime;
                        stopped = true;
                        bIsEnd = true;
                        return;
                    }
                }
            }
        } else { //keyframe!=null
            if(stopped) //paused or stopped
                return;
            currentKeyFrameTime -= deltaTime;
            // Only one row advances per update. A deltaTime longer than several rows still moves
            // one row, and the overshoot is discarded when the new row's full duration is loaded.
            if(currentKeyFrameTime <= 0) {
                currentKeyFrame++;
                // Row keyFrameCount-1 is never displayed. A non-looping animation steps back and
                // holds keyFrameCount-2, re-arming its duration and reporting isEnd again each
                // time it runs out. A looping one jumps to row 0, so 4 rows play as 0, 1, 2, 0.
                if(currentKeyFrame == keyFrameCount - 1) {
                    if(loop != -1)
                        currentKeyFrame--; //Wenn keine loop dann bleibt es hier hängen
                    else
                        currentKeyFrame = 0;
                    bIsEnd = true;
                }
                currentKeyFrameTime = keyframe[currentKeyFrame][1];
            }

        }

    }

    /**
     * Starts true, so isEnd() reports true before the first update.
     */
    boolean bIsEnd = true;

    public Texture2D getTexture() {
        if(keyframe != null) {
            // The row's first column, cast to int, is the texture index.
            return texture[(int) keyframe[currentKeyFrame][0]];
        }
        // Elapsed time divided by frame time, truncated; for example, 0.6 s at a frameTime of 0.25
        // gives frame 2.
        int framepos = (int) (currentFrameTime / frameTime);
        //clamp to the valid frame range
        if (framepos < 0)
            framepos = 0;
        if(framepos > count - 1)
            framepos = count - 1;
        return texture[framepos];
    }

    public boolean isEnd() {
        return bIsEnd;
    }

    /**
     * No range check: getTexture clamps the index, and update wraps once the time reaches
     * animTime. For example, a frameTime of 0.25 and framepos 3 give 0.75 s.
     */
    public void setFramePos(int framepos) {
        currentFrameTime = (float) (frameTime * framepos);

    }
}
