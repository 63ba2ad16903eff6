/*
 * Chooses srcTexel or desTexel with no soft band. Two cosine curves, v1 and v2, mirror each other
 * about t=ptY with amplitude 1/4, and points strictly between them take srcTexel. classify and the
 * shader use the same frequency c=8+80·blur.
 */
package com.velsavex.corephoto.surface.blender;

public class Trigonometry1Effect extends BlenderBase {

    public Trigonometry1Effect(){
        blenderName = "Trigonometry1";
    }

    @Override
    public int classify(float ptX, float ptY, float blurR, float s, float t){
        double c= 8 + 80.0f*blurR;
        // Subtracting 3.1415 shifts the cosine by about half a period, so v1 mirrors v2 about ptY.
        // For example, at s=ptX v2=ptY+0.25 and v1≈ptY-0.25, so t between them is class 0.
        double v1= Math.cos(c*(s-ptX)-3.1415)/4.0 + ptY;
        double v2= Math.cos(c*(s-ptX))/4.0+ ptY;
        // The strict comparisons send points lying on either curve, including where v1 equals v2,
        // to class 1. classify never returns 2.
        if(t>v1 && t<v2){
            return 0;
        }else if(t>v2 && t<v1){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public String getShaderCode() {
        return " float c= 8.0 + 80.0*blurV;\n" +
                " float v1= cos(c*(s-ptX)-3.1415)/4.0 + ptY;\n" +
                " float v2= cos(c*(s-ptX))/4.0+ ptY;\n" +
                "if(t>v1 && t<v2){\n" +
                "\t\ttexel=srcTexel;\n" +
                "}else if(t>v2 && t<v1){\n" +
                "     texel=srcTexel;\n" +
                "}else{\n" +
                "\t\ttexel=desTexel;\n" +
                "}";
    }
}
