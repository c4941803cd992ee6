/*
 * Judges whether the device appears rooted. It combines file checks for an su binary and a
 * superuser package with attempts to launch su and which su. CommandRunner runs a fixed command
 * and collects its standard output lines.
 */
package com.cyvenia.mintegrate.sdk.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class RootDetector {
    private static String logTag = "com.cyvenia.mintegrate.sdk.utils.p";

    /**
     * Any IOException when launching su, a nonzero exit code or another exception counts as not
     * rooted, and the process is destroyed in every case.
     */
    public static boolean canExecuteSu() {
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(new String[]{"su"});

            // With errException true, stderr text is logged but does not throw.
            runCommand(process, "exit 0", true); // close su console normally

            // Blocks until su exits; only exit code 0 counts as root access.
            int result = process.waitFor();
            if (result != 0) {
                throw new Exception("Root check result with exit command " + result);
            }

        } catch (IOException e) {

            return false;
        } catch (Exception e) {

            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }

        return true;
    }

    private static boolean hasSuInPath() {
        return binaryExists("su");
    }

    /**
     * Any exception from the file check, such as a security exception, counts as absent.
     */
    private boolean hasSuperuserApk() {
        boolean superUserApk = false;
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                superUserApk = true;
            }
        } catch (Exception e) {
        }
        return superUserApk;
    }

    private boolean hasSuBinaryCheck() {
        ArrayList<String> result = CommandRunner.execute(CommandRunner.Command.check_su_binary);
        // Any output line from which counts as found; a failed launch gives null and counts as not
        // found.
        return result != null && !result.isEmpty();
    }

    public boolean isRooted() {
        // The checks short-circuit from cheapest to costliest, so processes are launched only when
        // the file checks find nothing.
        return hasSuInPath() || hasSuperuserApk() || hasSuBinaryCheck() || canExecuteSu();
    }

    public static boolean binaryExists(String binaryName) {
        String[] paths = new String[8];
        paths[0] = "/sbin/";
        paths[1] = "/system/bin/";
        paths[2] = "/system/xbin/";
        paths[3] = "/data/local/xbin/";
        paths[4] = "/data/local/bin/";
        paths[5] = "/system/sd/xbin/";
        paths[6] = "/system/bin/failsafe/";
        paths[7] = "/data/local/";
        boolean found = false;
        // Stops at the first of the eight directories holding the binary.
        for (String path : paths) {
            File file = new File(path + binaryName);
            if (file.exists()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Writes one newline-terminated command, then reads at most 1024 bytes from stderr and stdout
     * only if already available; it never waits, so output that arrives later is missed.
     */
    private static String runCommand(Process process, String command, boolean errException) throws Exception {
        byte data[] = new byte[1024];
        int size;

        process.getOutputStream().write((command + "\n").getBytes());
        process.getOutputStream().flush();

        if (process.getErrorStream().available() > 0) {
            size = process.getErrorStream().read(data);
            if (size > 1) {
                Log.e(logTag, new String(data, 0, size));
                // With errException false, stderr text longer than one byte becomes an exception.
                if (!errException) {
                    throw new Exception(new String(data, 0, size));
                }
            }
        }
        if (process.getInputStream().available() > 0) {
            size = process.getInputStream().read(data);
            String resultStr = new String(data, 0, size);
        }
        return new String(data);
    }

    public static class CommandRunner {
        private static String logTag = "com.cyvenia.mintegrate.sdk.utils.p$a";

        public static ArrayList<String> execute(CommandRunner.Command cmd) {
            ArrayList<String> output = new ArrayList<String>();
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(cmd.command);
            } catch (Exception e) {
                // Null, rather than an empty list, signals that the process could not be started.
                return null;
            }
            BufferedWriter os = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = null;
            try {
                // Reads until the process closes stdout; a read error ends the loop quietly and
                // the lines gathered so far are returned.
                while ((line = reader.readLine()) != null) {
                    output.add(line);
                }
            } catch (Exception e) {
            } finally {
                try {
                    os.close();
                } catch (IOException e) {
                }
                try {
                    reader.close();
                } catch (IOException e) {
                }
                // Streams are closed and the process destroyed even after a read error.
                process.destroy();
            }

            return output;
        }

        public enum Command {
            check_su_binary(new String[]{"/system/xbin/which", "su"});

            String[] command;

            Command(String[] command) {
                this.command = command;
            }

            public static Command fromName(String name) {
                return valueOf(Command.class, name);
            }

            public static Command[] copyValues() {
                return values().clone();
            }
        }
    }

}
