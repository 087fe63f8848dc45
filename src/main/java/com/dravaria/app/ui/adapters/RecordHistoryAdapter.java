/*
 * Lists saved call recordings in a RecyclerView and plays a tapped one in a dialog that the
 * adapter owns. onBindViewHolder fills each row with the file path, a contact name or raw number,
 * a minutes/seconds duration and the recording's date and time. It also wires a tap to
 * showPlayerDialog and a long press to the host's delete callback. showPlayerDialog builds the
 * dialog and calls startMediaPlayer, which prepares a MediaPlayer synchronously and posts
 * progressUpdater every second to move the seek bar and the elapsed-time label. The player,
 * dialog, seek bar, duration label and play/pause image are adapter fields shared by these
 * methods. Dismissing the dialog releases the player and clears the dialog field, so the next tap
 * builds a fresh dialog.
 */
package com.dravaria.app.ui.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dravaria.app.R;
import com.dravaria.app.interfaces.RecordingHistoryInterface;
import com.dravaria.app.model.RecordingBean;
import com.dravaria.app.utils.ContactMethodHelper;
import com.dravaria.app.utils.MethodHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Rows are bound from recordings but counted from dateHeaders, so both lists must have the same
 * length and order. A longer dateHeaders list makes onBindViewHolder index past the end of
 * recordings.
 */
public class RecordHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    ArrayList<RecordingBean> recordings;
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Only the size of this list is read here, and it sets the row count.
     */
    private ArrayList<String> dateHeaders;
    /**
     * Non-null from startMediaPlayer until completion or dialog dismissal; every method that
     * touches it checks for null first.
     */
    private MediaPlayer mediaPlayer;
    private final String logTag = "RecordHistoryAdapter";
    /**
     * Positions are in milliseconds, as returned by MediaPlayer.getCurrentPosition.
     */
    private double currentPosition = 0, previousPosition = 0, progressPercent;
    private Dialog playerDialog;
    private SeekBar seekBar;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the adapter, so
     * progressUpdater runs on that thread.
     */
    private Handler progressHandler = new Handler();
    private ImageView playPauseImage;
    private TextView durationView;
    private RecordingHistoryInterface historyListener;


    public RecordHistoryAdapter(Context context, ArrayList<RecordingBean> list, ArrayList<String> dateHeaders) {
        this.context = context;
        this.dateHeaders = dateHeaders;
        this.recordings = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The context must implement RecordingHistoryInterface, otherwise this cast throws
        // ClassCastException and the adapter is never built.
        historyListener = (RecordingHistoryInterface) this.context;
    }

    /**
     * There is one view type, so every row uses recording_list_item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate your layout file when creating a ViewHolder
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recording_list_item, parent, false);
        return new RecordingViewHolder(itemView, parent.getContext());
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecordingViewHolder recordingViewHolder = (RecordingViewHolder) holder;

        final RecordingBean recording = recordings.get(position);
        recordingViewHolder.pathView.setText(recording.getPath());
        String contactName = ContactMethodHelper.getContactName(recording.getNumber(), context);

        // An empty name means no contact matched the number, so the raw number is shown instead.
        if (contactName.equals("")) {
            recordingViewHolder.numberView.setText(recording.getNumber());
        } else {
            recordingViewHolder.numberView.setText(contactName);
        }

        // Rows are recycled, so the highlight left by an earlier long press is cleared on every
        // bind.
        recordingViewHolder.itemLayout.setSelected(false);

        // The duration is first parsed as whole seconds. Field 0 of the helper's colon-split
        // output is labelled Min and field 1 is labelled Sec.
        try {
            final String[] durationHMmSs = MethodHelper
                    .convertSecondsToHMmSs(
                            Long.parseLong(recording.getDuration())).split(":");

            recordingViewHolder.durationTextView.setText(
                    durationHMmSs[0] + " Min "
                            + durationHMmSs[1] + " Sec");
        } catch (Exception e) {
            // Fallback for a duration stored as text rather than seconds, such as "2:05", which
            // becomes "2 min 05 sec". A value with no colon leaves only one element, so
            // durationArray[1] throws out of this method.
            String duration = recording.getDuration();
            Log.i(logTag, "Duration is " + duration);
            String[] durationArray = duration.split(":");
            recordingViewHolder.durationTextView.setText(durationArray[0] + " min "
                    + durationArray[1] + " sec");
        }

        SimpleDateFormat sdf = null;

        // Follows the device's 12/24-hour setting, so the row shows "14:30" in one mode and "02:30
        // PM" in the other.
        boolean is24Hour = DateFormat.is24HourFormat(context);

        try {
            if (is24Hour) {
                // 24-hour format (HH:mm)
                sdf = new SimpleDateFormat("HH:mm");
            } else {
                // 12-hour format (hh:mm a)
                sdf = new SimpleDateFormat("hh:mm a");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored time is epoch milliseconds held as a string. A non-numeric value is caught
        // here, so a recycled row keeps the date and time of whatever it showed before.
        try {

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(recording.getTime()));
            String time = sdf.format(calendar.getTime());
            String date = MethodHelper.getDateForRecords(Long.parseLong(recording.getTime()));
            recordingViewHolder.dateView.setText(date);
            recordingViewHolder.timeView.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }


        recordingViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The path is read back from pathView, which the bind above set from the same
                    // recording.
                    String path = recordingViewHolder.pathView.getText().toString();
                    Log.i(logTag, "Media File Path " + path);
                    // The dialog title is whatever numberView shows: the contact name when one
                    // matched, otherwise the number.
                    showPlayerDialog(path, recordingViewHolder.numberView.getText().toString());
                } catch (Exception e) {
                    Toast.makeText(context, "Unable to play", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        recordingViewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returns true, so the long press is consumed and the row's tap does not also open
                // the player after the delete request and row highlight.
                historyListener.deleteSingleRecordHistory(recording.getId(), recordingViewHolder.itemLayout);
                recordingViewHolder.itemLayout.setSelected(true);
                return true;
            }
        });


    }

    /**
     * This Method is to get the media file URI and start that type media
     * player application
     *
     * @param mContext
     * @param path
     */
    public static void openPlayer(Context mContext, String path) {

        try {
            File file = new File(path);
            if (file.exists()) {
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the intent start from a non-Activity context.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = Uri.fromFile(file).toString();
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(extension);
                // The authority must match a FileProvider declared as "<package>.provider". A file
                // outside that provider's configured paths throws, and the catch below shows
                // "Player Not available".
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
                myIntent.setDataAndType(uri, mimeType);
                // Without this grant the receiving app cannot open the content URI.
                myIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mContext.startActivity(myIntent);
            } else {
                Toast.makeText(mContext, "Media not available",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            Toast.makeText(mContext, "Player Not available",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return dateHeaders.size();
    }

    /**
     * Shows the player dialog and starts playing the selected audio file
     *
     * @param path
     * @param contactName
     */
    private void showPlayerDialog(String path, String contactName) {

        try {
            // A non-null dialog means one is already open, so a second tap while it shows does
            // nothing.
            if (playerDialog == null) {

                playerDialog = new Dialog(context);
                playerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                playerDialog.setContentView(R.layout.dialog_record_player);
                // A transparent window background lets only the layout's own drawing show.
                playerDialog.getWindow()
                        .setBackgroundDrawable(new ColorDrawable(0));

                TextView title = playerDialog
                        .findViewById(R.id.record_player_contact_name);
                durationView = playerDialog
                        .findViewById(R.id.record_playter_duration);
                seekBar = playerDialog
                        .findViewById(R.id.record_player_seek_bar);
                RelativeLayout playPauseLayout = playerDialog
                        .findViewById(R.id.record_player_play_pause_layout);
                playPauseImage = playerDialog
                        .findViewById(R.id.record_player_play_pause_image_view);
                title.setText(contactName);

                playPauseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playPauseMediaPlayer();
                    }
                });

                playerDialog
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                releaseMediaPlayer();
                                // Clearing the field lets the next tap build a new dialog; the old
                                // views held in seekBar and playPauseImage are replaced then.
                                playerDialog = null;
                            }
                        });

                playerDialog.show();

                // The player starts after show(), so the failure path in startMediaPlayer has a
                // showing dialog to dismiss.
                startMediaPlayer(path);

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private void startMediaPlayer(final String path) {

        final Uri uri = Uri.parse(path);
        try {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(context, uri);
            // prepare() blocks the calling thread until the file is ready, and throws for a
            // missing or unreadable source.
            mediaPlayer.prepare();
            mediaPlayer.start();

            // The seek bar range is the track length in milliseconds, so its progress value equals
            // the playback position directly.
            seekBar.setMax(mediaPlayer.getDuration());
            seekBar.setClickable(false);

            currentPosition = (double) mediaPlayer.getCurrentPosition();
            seekBar.setProgress((int) progressPercent);
            // The first refresh runs one second after playback starts, and each later one is
            // scheduled from inside progressUpdater.
            progressHandler.postDelayed(progressUpdater, 1000);

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mediaPlayer != null) {
                        // Only drags by the user seek the player. Progress set by progressUpdater
                        // arrives with fromUser false, so it does not feed back into seekTo.
                        if (fromUser) {
                            mediaPlayer.seekTo(progress);
                        }
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.i(logTag, "Audio completed listener");
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        // Nulling the player stops progressUpdater from rescheduling. The dismiss
                        // below then calls releaseMediaPlayer, which finds null and does nothing.
                        mediaPlayer = null;
                    }

                    seekBar.setProgress(0);
                    if (playerDialog != null && playerDialog.isShowing()) {
                        playerDialog.dismiss();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // A missing or unplayable file: the user is told, and closing the dialog releases the
            // player.
            Toast.makeText(context, "Unable to play", Toast.LENGTH_LONG).show();
            playerDialog.dismiss();
        }
    }

    // Updates the seek bar and the elapsed time every second while a player exists
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {

            try {

                // Each run reschedules itself only while a player exists, so the loop ends on the
                // first run after release.
                if (mediaPlayer != null) {

                    currentPosition = mediaPlayer
                            .getCurrentPosition();
                    // This is integer arithmetic: at 30000 ms of 120000 ms the result is 3000000 /
                    // 120000 = 25. A reported duration of 0 throws ArithmeticException, which is
                    // caught, and the loop stops without rescheduling.
                    progressPercent = (mediaPlayer
                            .getCurrentPosition() * 100)
                            / mediaPlayer.getDuration();

                    seekBar.setProgress((int) currentPosition);

                    // previousPosition is not assigned anywhere after its initial 0, so the
                    // elapsed value equals currentPosition.
                    double elapsedDuration = currentPosition - previousPosition;
                    // Converts milliseconds to mm:ss. For example, 125000 ms gives toMinutes 2 and
                    // toSeconds 125 - 120 = 5, shown as "02:05".
                    durationView
                            .setText(
                                    String.format("%02d:%02d",
                                            TimeUnit.MILLISECONDS
                                                    .toMinutes((long) elapsedDuration),
                                            TimeUnit.MILLISECONDS.toSeconds((long) elapsedDuration)
                                                    - TimeUnit.MINUTES
                                                    .toSeconds(
                                                            TimeUnit.MILLISECONDS
                                                                    .toMinutes((long) elapsedDuration)))

                            );

                    progressHandler.postDelayed(this, 1000);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * This method is to pause & resume media player play
     */
    public void playPauseMediaPlayer() {

        // Without a player there is nothing to toggle. Otherwise the icon is set to the action the
        // next tap will perform.
        if (mediaPlayer != null) {

            if (mediaPlayer.isPlaying()) {

                mediaPlayer.pause();
                playPauseImage
                        .setBackgroundResource(R.drawable.ic_play_arrow_black);

            } else {

                mediaPlayer.start();
                playPauseImage
                        .setBackgroundResource(R.drawable.ic_pause_black);
            }
        }

    }

    /**
     * This Method to pause the media player
     */
    public void pauseMediaPlayer() {

        if (mediaPlayer != null) {
            // Pausing happens only when playback is running, so the icon is left alone when
            // already paused or stopped.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseImage
                        .setBackgroundResource(R.drawable.ic_play_arrow_black);
            }
        }

    }

    /**
     * This Method to Stop and release media player
     */
    public void releaseMediaPlayer() {

        try {

            // Runs from the dialog's dismiss listener. After a completed track the field is
            // already null, so nothing happens.
            if (mediaPlayer != null) {

                mediaPlayer.stop();

                mediaPlayer.release();
                mediaPlayer = null;
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Looks up the row's views once per inflated row, so binds reuse them.
     */
    class RecordingViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemLayout;
        TextView pathView, timeView, numberView, durationTextView, dateView;

        public RecordingViewHolder(View itemView, Context context) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.linear_record);
            pathView = itemView.findViewById(R.id.path);
            timeView = itemView.findViewById(R.id.record_time_tv);
            numberView = itemView.findViewById(R.id.records_number_tv);
            durationTextView = itemView.findViewById(R.id.records_duration_tv);
            dateView = itemView.findViewById(R.id.recods_date_tv);
        }
    }
}
