// Stand-in for the native ffmpeg library that the app calls: it runs the same command with the
// machine's ffmpeg (Debian's package) and waits for it to end.
package kaj.fast.videomaker.activity;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FastVideoCmdFive {

	/** Runs the command (its first word is "ffmpeg"), logs its output and returns its exit code. */
	public static int proceFastPorV(String[] command) {
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line; (line = reader.readLine()) != null; ) {
				Log.d("ffmpeg", line);
			}
			return process.waitFor();
		} catch (IOException | InterruptedException e) {
			Log.e("ffmpeg", "ffmpeg failed", e);
			return -1;
		}
	}
}
