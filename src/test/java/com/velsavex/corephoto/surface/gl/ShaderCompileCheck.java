/*
 * Static assertions for the shader tests. Each one writes the source to a temp file, adding a
 * version line when the source has none. The file's suffix tells the validator which stage to
 * compile. The validator runs as a child process with stderr merged into stdout, and the check
 * asserts a zero exit code, using the tool output plus the source as the message. An I/O or
 * process error also becomes an AssertionError, and the temp file is deleted on every path out.
 */
package com.velsavex.corephoto.surface.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Compiles shader text as GLSL ES 1.00 with glslangValidator (Debian's glslang-tools) and fails
 * the test with the compiler output when it does not compile or a placeholder is left.
 */
public final class ShaderCompileCheck {
    /**
     * Fixed absolute path, so the tool must be installed there for these checks to run.
     */
    private static final String VALIDATOR = "/usr/bin/glslangValidator";

    private ShaderCompileCheck() {
    }

    public static void assertFragmentCompiles(String source) {
        assertCompiles(source, ".frag");
    }

    public static void assertVertexCompiles(String source) {
        assertCompiles(source, ".vert");
    }

    private static void assertCompiles(String source, String suffix) {
        // Checked before compiling, so an unreplaced template marker gives its own message instead
        // of a syntax error.
        assertFalse("placeholder left in:\n" + source, source.contains("{SHADER_"));
        File file = null;
        try {
            file = File.createTempFile("shader", suffix);
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(withVersion(source).getBytes("UTF-8"));
            } finally {
                out.close();
            }
            Process process = new ProcessBuilder(VALIDATOR, file.getAbsolutePath())
                    .redirectErrorStream(true).start();
            // The whole output is read before waitFor, so the child cannot block on a full pipe.
            String output = readAll(process.getInputStream());
            // The message comes first; the failure shows the validator's output followed by the
            // source.
            assertEquals(output + "\n" + source, 0, process.waitFor());
        } catch (Exception e) {
            throw new AssertionError("cannot run " + VALIDATOR + ": " + e, e);
        } finally {
            if (file != null) {
                file.delete();
            }
        }
    }

    /** GLSL ES needs "#version 100" first; an #extension line may follow it. */
    private static String withVersion(String source) {
        // trim is used only for the test; the source is returned untrimmed.
        return source.trim().startsWith("#version") ? source : "#version 100\n" + source;
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
