// Stand-in for Minecraft's client main: runs the client on the input lines from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import net.minecraft.client.Minecraft;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        Minecraft mc = new Minecraft();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) mc.run(line);
    }
}
