/*
 * Reads the single record once, when constructed, into the two counters and into the caller's
 * score array; save rewrites that record from the same fields and array. The layout is playCount,
 * sessionCount, then one int per score slot, so the array must have the same length when written
 * and when read.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * What the game keeps between runs, in one record: the trial's counters and the high-score table.
 */
public final class Records {

	// Nothing sets activated: the trial stays in force.
	int activated;
	int playCount;
	int sessionCount;
	private int[] scores;

	public Records(int[] scores) {
		this.scores = scores;
		try {
			RecordStore store = RecordStore.openRecordStore("MedalChase2", true);
			// With an empty store nothing is read, so the counters stay 0 and the caller's scores
			// stay as passed.
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				playCount = in.readInt();
				sessionCount = in.readInt();
				for (int i = 0; i < scores.length; i++) {
					scores[i] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void save() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(playCount);
			out.writeInt(sessionCount);
			for (int i = 0; i < scores.length; i++) {
				out.writeInt(scores[i]);
			}
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("MedalChase2", true);
			// Record 1 is replaced once it exists, so the store keeps a single record.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
