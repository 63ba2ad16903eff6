/*
 * Holds GLSL source fragments that the filters concatenate into full shaders, plus literal
 * placeholder tokens that mark where extra code is spliced in with String.replace. The vertex
 * shader derives texture coordinates from the clip-space position. The fragment shaders share
 * shaderHeader's crop uniforms (sX, sY, fW, fH), alpha and a global texel, which code spliced at
 * the body placeholder can change before gl_FragColor is written. The coordinate snippets define
 * getCoordX/getCoordY, which the camera shaders call and which exist only once the camera
 * placeholder is swapped for one of them.
 */
package com.velsavex.corephoto.surface.gl;

public class ShaderSnippets {
    /**
     * Each token must appear verbatim in a shader so replace can find it, and a shader still
     * holding a braced token at file scope is not valid GLSL.
     */
    public static String placeholderHead = "{SHADER_HEAD_PLACER}";
    public static String placeholderBody = "{SHADER_BODY_PLACER}";
    public static String placeholderPart2 = "{SHADER_PART_PLACER2}";
    public static String placeholderCamera = "{SHADER_PART_CAMERA_PLACER}";


    /**
     * Texture coordinates come from the quad position with y flipped: vertex (-1, 1) maps to (0,
     * 0) and (1, -1) maps to (1, 1). uMVPMatrix moves the vertex but not its coordinate.
     */
    public static String vertexShader =
            "uniform mat4 uMVPMatrix; \n" +
                    "attribute vec4 vPosition; \n" +
                    "varying vec2 textureCoordinate; \n" +
                    "void main() { \n" +
                    " textureCoordinate=vec2((1.0+vPosition.x)/2.0, (1.0-vPosition.y)/2.0);\n" +
                    "\tgl_Position = uMVPMatrix * vPosition; \n" +
                    "}";

    /**
     * texel is a plain global, not a uniform, so each shader writes it in main and spliced body
     * code can adjust it. inputImageTexture1 to 7 are declared in every shader that uses this
     * header.
     */
    public static String shaderHeader =
            " uniform sampler2D inputImageTexture1; //frame \n" +
                    " uniform sampler2D inputImageTexture2; \n" +
                    " uniform sampler2D inputImageTexture3; \n" +
                    " uniform sampler2D inputImageTexture4; \n" +
                    " uniform sampler2D inputImageTexture5; \n" +
                    " uniform sampler2D inputImageTexture6; \n" +
                    " uniform sampler2D inputImageTexture7; \n" +
                    " uniform float fW;  //sample proportionally \n" +
                    " uniform float fH; \n" +
                    " uniform float sX; // start of x and y. \n" +
                    " uniform float sY; \n" +
                    " vec3 texel; \n" +
                    " uniform float iGlobalTime; //for video \n" +
                    " uniform float alpha; \n";

    /**
     * Swaps axes for camera frames, so screen s drives the texture y lookup and t drives x. With
     * sX=sY=0 and fW=fH=1, screen (0, 0) samples (0, 1).
     */
    public static String coordFuncsDefault =
            " float getCoordY(float s){return 1.0 - sX - s*fW;}\n" +
                    " float getCoordX(float t){return sY + t*fH; }\n";
    /**
     * Same as the default except that x is also mirrored, so with the full-frame crop screen (0,
     * 0) samples (1, 1).
     */
    public static String coordFuncsFlipped =
            " float getCoordY(float s){return 1.0 - sX - s*fW;}\n" +
                    " float getCoordX(float t){return 1.0 - sY - t*fH;}\n";

    /**
     * Despite the parameter names, each function keeps its own axis: getCoordX applies the x crop
     * and getCoordY the y crop, with no swap or mirror.
     */
    public static String coordFuncsSwapped =
            " float getCoordY(float t){return sY + t*fH;}\n" +
                    " float getCoordX(float s){return sX + s*fW;}\n";

    /**
     * Flips first, then rotates the lookup by angle in radians about (0.5, 0.5), giving coordX =
     * 0.5 + cos·(xx−0.5) + sin·(yy−0.5). With angle π/2, the point (1, 0.5) samples (0.5, 0).
     * flipH and flipV act as 0/1 switches through mix, and fractional values blend toward the
     * mirrored coordinate.
     */
    public static String rotateFragmentShader =
            "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform float flipH;\n" +
                    " uniform float flipV;\n" +
                    " uniform float angle;\n" +
                    ShaderSnippets.shaderHeader+
                    ShaderSnippets.coordFuncsSwapped+
                    ShaderSnippets.placeholderHead +
                    "void main() { \n" +
                    " float xx=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
                    " float yy=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                    " float coordX= 0.5 - (cos(angle)+sin(angle))/2.0 + cos(angle)*xx + sin(angle)*yy;\n" +
                    " float coordY= 0.5 + (sin(angle)+-cos(angle))/2.0 + cos(angle)*yy - sin(angle)*xx;\n" +
                    " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
                    ShaderSnippets.placeholderBody +
                    " gl_FragColor= vec4(texel, alpha); \n" +
                    "}\n";

    /**
     * Reads the camera texture through getCoordY(s) and getCoordX(t), so the crop and axis
     * handling come entirely from the snippet swapped in.
     */
    public final static String oesFragmentShader =
            "#extension GL_OES_EGL_image_external : require\n" +
                    " precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform samplerExternalOES inputImageTexture;\n" +
                    shaderHeader +
                    ShaderSnippets.placeholderCamera +
                    ShaderSnippets.placeholderHead +
                    "void main() { \n" +
                    " float coordY=getCoordY(textureCoordinate.s);\n" +
                    " float coordX=getCoordX(textureCoordinate.t);\n" +
                    " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
                    ShaderSnippets.placeholderBody +
                    "  gl_FragColor= vec4(texel, alpha); \n" +
                    "}\n";
    /**
     * Camera variant that only mirrors by flipH/flipV, with no crop and no camera placeholder to
     * fill.
     */
    public static String flipOesFragmentShader =
            "#extension GL_OES_EGL_image_external : require\n" +
                    "precision mediump float;\n" +
                    " varying vec2 textureCoordinate;\n" +
                    " uniform samplerExternalOES inputImageTexture;\n" +
                    " uniform float flipH;\n" +
                    " uniform float flipV;\n" +
                    " uniform float angle;\n" +
                    shaderHeader +
                    ShaderSnippets.placeholderHead +
                    "void main() { \n" +
                    " float coordX=mix(textureCoordinate.s, 1.0-textureCoordinate.s, flipH);\n" +
                    " float coordY=mix(textureCoordinate.t, 1.0-textureCoordinate.t, flipV);\n" +
                    " texel = texture2D(inputImageTexture, vec2(coordX, coordY)).rgb;\n" +
                    ShaderSnippets.placeholderBody +
                    " gl_FragColor= vec4(texel, alpha); \n" +
                    "}\n";
}
