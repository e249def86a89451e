/*
 * Drives the saved-recordings page and the favourites screen through Robolectric, against three
 * generated WAV files whose effect settings are stored before MainActivity starts. Each test
 * begins from setUp, which resets the app's statics, writes the files, saves one effect row per
 * file, opens the main screen on its list page and waits until all three rows are bound. Rows are
 * reached through the row helpers, which run the main looper until the holder exists, and
 * confirmation dialogs are answered through confirm. The tables are read back directly to check
 * what taps on hearts, share, delete and rows changed, and the shadow of the last created
 * MediaPlayer shows what the editor plays.
 */
package com.symedor.voicechanger;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.symedor.voicechanger.activities.ChangeVoiceActivity;
import com.symedor.voicechanger.activities.FavouriteActivity;
import com.symedor.voicechanger.activities.MainActivity;
import com.symedor.voicechanger.datalayers.model.AudioEffectModel;
import com.symedor.voicechanger.datalayers.storage.tables.TableFavouriteRecording;
import com.symedor.voicechanger.datalayers.storage.tables.TableSavedEffect;
import com.symedor.voicechanger.utils.AppConstants;
import com.symedor.voicechanger.utils.AppInitializer;
import com.symedor.voicechanger.utils.EffectSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordingListTest {
    /**
     * The three recordings, of 0.5, 1.5 and 2.5 seconds, in list order; tests compare row
     * positions and table rows against these indexes.
     */
    private final File[] files = new File[3];
    private MainActivity main;
    private RecyclerView list;
    private TableSavedEffect effects;
    private TableFavouriteRecording favourites;
    /**
     * Set by the create listener in setUp, so it holds the shadow of the most recently created
     * MediaPlayer.
     */
    private ShadowMediaPlayer lastPlayer;

    @Before
    public void setUp() throws Exception {
        // Must come first: it clears the static preferences, database handle and flags an earlier
        // test left, and installs the WAV duration provider the media player shadow relies on.
        TestHost.reset();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> lastPlayer = shadow);
        android.content.Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < files.length; i++) {
            // Lengths grow by one second per file, so file i holds (0.5 + i) × 44100 samples of a
            // 440 Hz tone.
            files[i] = TestHost.writeTone(new File(AppConstants.rawAudioPath, "Voice_" + i + ".wav"), 0.5 + i, 440);
            // background i + 1, voice i + 2, gender i + 2, speed i + 3
            new EffectSettings().saveEffect(context, files[i].getPath(), i + 1, i + 2, i + 2, i + 3, "1", "1", "true", "true");
        }
        effects = new TableSavedEffect(context);
        favourites = new TableFavouriteRecording(context);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.vpMain)).setCurrentItem(1);
        list = main.findViewById(R.id.rvRecordingList);
        // Waiting for position 2's holder, not only the count, makes sure all three rows are laid
        // out before any test taps them.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.findViewHolderForAdapterPosition(2) != null);
    }

    private View row(int position) throws InterruptedException {
        return row(list, position);
    }

    /**
     * findViewHolderForAdapterPosition gives null until the row is bound, so the main looper is
     * run until it appears, failing after ten real seconds.
     */
    private static View row(RecyclerView rows, int position) throws InterruptedException {
        TestHost.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Answers both the unfavourite and the delete confirmations, which share the btnDelete button;
     * idling lets the dialog's work run before the caller asserts.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTheSavedRecordingsWithNamesAndSizes() throws Exception {
        for (int i = 0; i < files.length; i++) {
            assertEquals(files[i].getName(), ((TextView) row(i).findViewById(R.id.tvRecordingTitle)).getText().toString());
            assertEquals(AppInitializer.getReadableSize(files[i].length()),
                    ((TextView) row(i).findViewById(R.id.tvRecordingSize)).getText().toString());
        }
        // files[1] is 1.5 s: 66150 samples × 2 bytes + 44 header bytes = 132344 bytes, and 132344
        // / 1024 ≈ 129.24, shown as 129.2 KB; 1023 stays in bytes, with a grouping separator.
        assertEquals("129.2 KB", AppInitializer.getReadableSize(files[1].length()));
        assertEquals("0 B", AppInitializer.getReadableSize(0));
        assertEquals("1,023 B", AppInitializer.getReadableSize(1023));
    }

    @Test
    public void heartAddsAFavouriteAndRemovesItAgain() throws Exception {
        row(1).findViewById(R.id.ivFavourite).performClick();
        assertEquals(1, favourites.getFavouriteRecordings().size());
        assertEquals(files[1].getPath(), favourites.getFavouriteRecordings().get(0).getFilePath());
        // Index 1 of the saved data is the tapped row, so the table's order must match the list's.
        assertTrue(effects.getSavedAudioEffectData(main).get(1).isFavourite());

        row(1).findViewById(R.id.ivFavourite).performClick();
        assertEquals(0, favourites.getFavouriteRecordings().size());
        assertFalse(effects.getSavedAudioEffectData(main).get(1).isFavourite());
    }

    /**
     * Leaves files[0] and files[2] as the favourites, at positions 0 and 1, then opens
     * FavouriteActivity from the intent the toolbar heart started; the 100 ms idle lets its list
     * fill.
     */
    private FavouriteActivity openFavourites() throws Exception {
        row(0).findViewById(R.id.ivFavourite).performClick();
        row(2).findViewById(R.id.ivFavourite).performClick();
        main.findViewById(R.id.ivFavouriteView).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FavouriteActivity.class.getName(), next.getComponent().getClassName());
        FavouriteActivity favourite = Robolectric.buildActivity(FavouriteActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return favourite;
    }

    @Test
    public void shareFromTheListAndTheFavouritesSendsTheFile() throws Exception {
        row(1).findViewById(R.id.ivShare).performClick();
        TestHost.assertSharesFile(shadowOf(main).getNextStartedActivity(), files[1]);
        FavouriteActivity favourite = openFavourites();
        // Position 1 of the favourites is files[2], hence the expected file.
        row(favourite.findViewById(R.id.rvFavourite), 1).findViewById(R.id.ivShare).performClick();
        TestHost.assertSharesFile(shadowOf(favourite).getNextStartedActivity(), files[2]);
    }

    @Test
    public void toolbarHeartOpensTheFavourites() throws Exception {
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivFavouriteView).getVisibility());
        FavouriteActivity favourite = openFavourites();
        RecyclerView favourites = favourite.findViewById(R.id.rvFavourite);
        assertEquals(2, favourites.getAdapter().getItemCount());
        View first = row(favourites, 0);
        assertEquals(files[0].getName(), ((TextView) first.findViewById(R.id.tvRecordingTitle)).getText().toString());
    }

    @Test
    public void unfavouritingOneThenAllEmptiesTheFavourites() throws Exception {
        FavouriteActivity favourite = openFavourites();
        RecyclerView rows = favourite.findViewById(R.id.rvFavourite);
        // Unfavouriting on this screen asks first, so nothing changes until confirm; files[2] is
        // then the only favourite left.
        row(rows, 0).findViewById(R.id.ivFavourite).performClick();
        confirm();
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(files[2].getPath(), favourites.getFavouriteRecordings().get(0).getFilePath());

        favourite.findViewById(R.id.ivUnFavoriteAll).performClick();
        confirm();
        assertEquals(0, rows.getAdapter().getItemCount());
        View empty = favourite.findViewById(R.id.llEmptyViewMain);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(favourite.getString(R.string.favourite_not_found),
                ((TextView) empty.findViewById(R.id.tvEmptyMessage)).getText().toString());
        // With no favourites left, the unfavourite-all button hides and the empty view shows its
        // message.
        assertEquals(View.GONE, favourite.findViewById(R.id.ivUnFavoriteAll).getVisibility());
    }

    @Test
    public void selectedRowsAreDeletedWithTheirFavouritesAndFiles() throws Exception {
        row(0).findViewById(R.id.ivFavourite).performClick();
        // A long press enters selection with row 0 selected and shows the delete button; the plain
        // tap on row 1 then adds it to the selection instead of opening the editor.
        TestHost.longPress(row(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivDelete).getVisibility());
        row(1).performClick();
        main.findViewById(R.id.ivDelete).performClick();
        confirm();
        // The list is not yet updated when confirm returns, so the looper runs until the adapter
        // is down to one row.
        TestHost.waitFor(() -> list.getAdapter().getItemCount() == 1);

        List<AudioEffectModel> left = effects.getSavedAudioEffectData(main);
        assertEquals(1, left.size());
        assertEquals(files[2].getPath(), left.get(0).getSavedFilePath());
        // files[0] was the only favourite, so deleting it empties the favourites table as well as
        // removing the files from disk.
        assertEquals(0, favourites.getFavouriteRecordings().size());
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertTrue(files[2].exists());
        assertEquals(View.GONE, main.findViewById(R.id.ivDelete).getVisibility());
    }

    @Test
    public void tappingARowReopensItWithItsSlidersAndPagesAndPlaysIt() throws Exception {
        row(1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("update", next.getStringExtra("type"));
        ChangeVoiceActivity editor = ChangeVoiceTest.open(next);

        // Row 1 was saved with background 2, voice 3, gender 3 and speed 4, which the editor must
        // restore to its sliders and pager pages.
        assertEquals(3, ((android.widget.SeekBar) editor.findViewById(R.id.vsbMaleFemale)).getProgress());
        assertEquals(4, ((android.widget.SeekBar) editor.findViewById(R.id.vsbSlowFast)).getProgress());
        assertEquals(3, editor.vpVoiceChange.getCurrentItem());
        assertEquals(2, editor.vpBackgroundVoiceChange.getCurrentItem());
        editor.findViewById(R.id.ivPlay).performClick();
        TestHost.waitFor(() -> editor.findViewById(R.id.ivStop).getVisibility() == View.VISIBLE);
        // Stop shows once playback starts; the player must have been given files[1]'s path.
        assertEquals(DataSource.toDataSource(files[1].getPath()), lastPlayer.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, lastPlayer.getState());
    }

    @Test
    public void tappingAFavouriteOpensItInTheEditorAndPlaysIt() throws Exception {
        row(0).performClick();
        // Consumes the editor intent from this tap so that openFavourites reads the favourites
        // intent as main's next started activity.
        shadowOf(main).getNextStartedActivity();
        FavouriteActivity favourite = openFavourites();
        RecyclerView rows = favourite.findViewById(R.id.rvFavourite);
        TestHost.longPress(row(rows, 1));
        // A long press on a favourite must start nothing.
        assertNull(shadowOf(favourite).getNextStartedActivity());
        row(rows, 1).performClick();
        Intent next = shadowOf(favourite).getNextStartedActivity();
        assertEquals(ChangeVoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("update", next.getStringExtra("type"));
        // The id extra must be the database id of files[2]'s saved row.
        assertEquals(effects.getDataFromExistingSavedPath(files[2].getPath()), next.getIntExtra("id", 0));
        ChangeVoiceActivity editor = ChangeVoiceTest.open(next);
        editor.findViewById(R.id.ivPlay).performClick();
        TestHost.waitFor(() -> editor.findViewById(R.id.ivStop).getVisibility() == View.VISIBLE);
        assertEquals(DataSource.toDataSource(files[2].getPath()), lastPlayer.getDataSource());
    }

    @Test
    public void savingInUpdateModeUpdatesTheRow() throws Exception {
        row(0).performClick();
        ChangeVoiceActivity editor = ChangeVoiceTest.open(shadowOf(main).getNextStartedActivity());
        editor.selectVoiceEffect(4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.ivSave).performClick();

        List<AudioEffectModel> rows = effects.getSavedAudioEffectData(main);
        // Saving in update mode rewrites row 0 instead of adding a fourth row: its voice effect
        // becomes 4, while gender and speed keep the stored 2 and 3 and the raw path stays
        // files[0].
        assertEquals(3, rows.size());
        assertEquals(4, rows.get(0).getVoiceEffectId());
        assertEquals(2, rows.get(0).getGenderValue());
        assertEquals(3, rows.get(0).getVoiceSpeedValue());
        assertEquals(files[0].getPath(), rows.get(0).getRawFilePath());
    }
}
