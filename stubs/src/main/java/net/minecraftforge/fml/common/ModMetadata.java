package net.minecraftforge.fml.common;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/** Stand-in (1.12.2): one entry of a mcmod.info file. */
public class ModMetadata {
    @SerializedName("modid")
    public String modId = "";
    public String name = "", description = "", version = "", logoFile = "";
    /**
     * Forge's class has more fields, such as url and credits.
     */
    public List<String> authorList = new ArrayList<>();
}
