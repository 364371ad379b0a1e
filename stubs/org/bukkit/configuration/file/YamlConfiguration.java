// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
	public static FileConfiguration loadConfiguration(File file) {
		try {
			Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
			return new FileConfiguration(values == null ? new LinkedHashMap<>() : values);
		} catch (IOException e) {
			// Bukkit logs and returns an empty config; this throws instead.
			throw new UncheckedIOException(e);
		}
	}
}
