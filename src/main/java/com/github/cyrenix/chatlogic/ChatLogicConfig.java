/*
 * Holds the settings model, a global enabled flag plus a list of TriggerConfig, and the Gson
 * adapter that turns it into JSON and back. A new instance carries one default trigger; the
 * deserializer clears it and rebuilds triggers from JSON, using a per-field default whenever a
 * value is missing or has the wrong type and dropping triggers whose match text is blank. When
 * there is no "triggers" array, string rules in a "rules" array of the form "match -> a|b @
 * min-max" are migrated instead. Serialization writes every non-null trigger with clamped delays
 * and trimmed, non-empty responses.
 */
package com.github.cyrenix.chatlogic;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Safe JSON (de)serialization:
 * - Never assumes a field exists.
 * - Never calls map operations unless json.isJsonObject().
 * - Provides defaults if config is wrong or missing.
 *
 * Supports multiple responses
 */
public final class ChatLogicConfig {

	public boolean enabled = true;
	public List<TriggerConfig> triggers = new ArrayList<>();
	
	/**
	 * triggers is a newly created empty list at this point, so every instance starts with this
	 * single default trigger.
	 */
	public ChatLogicConfig() {
		if (triggers.isEmpty()) {
			TriggerConfig t = new TriggerConfig();
			t.enabled = true;
			t.match = "joined the game";
			if (t.responses == null) {
				t.responses = new ArrayList<>();
			} 
			t.responses.add("welcome");
			t.responses.add("hey");
			t.responses.add("hello fellow organism");
			t.delayMin = 100;
			t.delayMax = 1500;
			triggers.add(t);
		}
	}
	
	public static final class Adapter implements JsonSerializer<ChatLogicConfig>, JsonDeserializer<ChatLogicConfig> {

		@Override
		public ChatLogicConfig deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx)
				throws JsonParseException {
			
			ChatLogicConfig cfg = new ChatLogicConfig();
			// The default trigger is removed so that the JSON alone decides which triggers exist.
			cfg.triggers.clear();
			
			// If config is mangled, an enabled config without triggers is used
			if (json == null || !json.isJsonObject()) return cfg;
			
			JsonObject obj = json.getAsJsonObject();
			
			// Read enabled, only if present
			JsonElement enabledEl = obj.get("enabled");
			// Only a real JSON boolean counts; a string such as "false" falls back to true.
			if (enabledEl != null && enabledEl.isJsonPrimitive() && enabledEl.getAsJsonPrimitive().isBoolean()) {
				cfg.enabled = enabledEl.getAsBoolean();
			} else {
				cfg.enabled = true;
			}
			
			// Read array only if present + correct type
			JsonElement arrEl = obj.get("triggers");
			if (arrEl != null && arrEl.isJsonArray()) {
				JsonArray arr = arrEl.getAsJsonArray();
				
				for (JsonElement e: arr) {
					// Skips bad entries
					if (e == null || !e.isJsonObject()) continue;
					
					JsonObject to = e.getAsJsonObject();
					TriggerConfig t = new TriggerConfig();
					
					// enabled
					JsonElement te = to.get("enabled");
					if (te != null && te.isJsonPrimitive() && te.getAsJsonPrimitive().isBoolean()) {
						t.enabled = te.getAsBoolean();
					} else t.enabled = true;
					
					// randomize
					JsonElement randomizeEl = to.get("randomize");
					// A missing or non-boolean randomize defaults to true, so an entry without the
					// key sends one random response.
					if (randomizeEl != null && randomizeEl.isJsonPrimitive() && randomizeEl.getAsJsonPrimitive().isBoolean()) {
						t.randomize = randomizeEl.getAsBoolean();
					} else {
						t.randomize = true;
					}
					
					// match
					JsonElement tm = to.get("match");
					if (tm != null && tm.isJsonPrimitive() && tm.getAsJsonPrimitive().isString()) {
						t.match = tm.getAsString();
					} else {
						t.match = "";
					}
					
					// read delays
					JsonElement tmin = to.get("delayMin");
					JsonElement tmax = to.get("delayMax");
					// Values are clamped and then swapped, e.g. delayMin -50 becomes 0 and
					// delayMax 9000 becomes 5000; delayMin 2000 with delayMax missing (1500) ends
					// as 1500..2000.
					t.delayMin = clampInt(getIntSafe(tmin, 100), 0, 5000);
					t.delayMax = clampInt(getIntSafe(tmax, 1500), 0, 5000);
					if (t.delayMax < t.delayMin) {
						int swap = t.delayMin;
						t.delayMin = t.delayMax;
						t.delayMax = swap;
					}
					
					// The list is created or cleared, so only responses read from this entry
					// remain.
					if (t.responses == null) t.responses = new ArrayList<>();
					t.responses.clear();
					
					JsonElement tr = to.get("responses");
					if (tr != null && tr.isJsonArray()) {
						for (JsonElement responseEl : tr.getAsJsonArray()) {
							if (responseEl == null || !responseEl.isJsonPrimitive() || !responseEl.getAsJsonPrimitive().isString()) continue;
							// Non-string elements are skipped and strings are stored trimmed, so
							// blank responses never reach the list.
							String s = responseEl.getAsString().trim();
							if (!s.isEmpty()) t.responses.add(s);
						}
					}
					
					// Blankness is tested on the trimmed text but match is stored untrimmed, so
					// surrounding spaces still take part in the substring test.
					if (t.match.trim().isEmpty()) continue;
					
					cfg.triggers.add(t);
				}
				// Returning here means "rules" is ignored whenever "triggers" is an array, even an
				// empty one.
				return cfg;
			}
			
			// Migrate legacy "match -> a|b @ min-max" rules
			JsonElement legacyRules = obj.get("rules");
			if (legacyRules != null && legacyRules.isJsonArray()) {
				for (JsonElement rule : legacyRules.getAsJsonArray()) {
					if (rule == null || !rule.isJsonPrimitive() || !rule.getAsJsonPrimitive().isString()) {
						continue;
					}
					
					TriggerConfig migrated = parseLegacyRule(rule.getAsString());
					if (migrated != null) {
						cfg.triggers.add(migrated);
					}
				}
			}
			return cfg;
		}

		@Override
		public JsonElement serialize(ChatLogicConfig src, Type typeOfSrc, JsonSerializationContext ctx) {
			
			JsonObject obj = new JsonObject();
			
			// Writes basics
			obj.addProperty("enabled", (src != null && src.enabled));
			
			// Writes triggers, dont write null lists
			JsonArray arr = new JsonArray();
			if (src != null && src.triggers != null) {
				for (TriggerConfig t : src.triggers) {
					// Skips null triggers
					if (t == null) continue;
					
					JsonObject to = new JsonObject();
					to.addProperty("enabled", t.enabled);
					to.addProperty("randomize", t.randomize);
					to.addProperty("match", t.match == null ? "" : t.match);
					// Delays are clamped but not swapped here; the deserializer reorders them on
					// the next read.
					to.addProperty("delayMin", clampInt(t.delayMin, 0, 5000));
					to.addProperty("delayMax", clampInt(t.delayMax, 0, 5000));
					
					JsonArray resp = new JsonArray();
					if (t.responses != null) {
						for (String s : t.responses) {
							String trimmed = safe(s).trim();
							if (!trimmed.isEmpty()) {
								resp.add(trimmed);
							}
						}
					}
					to.add("responses", resp);
					
					arr.add(to);
				}
			}
			obj.add("triggers", arr);
			return obj;
		}
		
		/**
		 * E.g. "joined the game -> hi|hello @ 100-1500" gives match "joined the game", responses
		 * [hi, hello] and delays 100..1500; returns null if the arrow, '@' or '-' is absent, or if
		 * the match or every response is blank.
		 */
		private static TriggerConfig parseLegacyRule(String line) {
			String value = (line == null) ? "" : line.trim();
			if (value.isEmpty()) return null;
			
			String[] parts = value.split("->", 2);
			if (parts.length != 2) return null;
			
			String match = parts[0].trim();
			String right = parts[1].trim();
			
			// lastIndexOf lets '@' appear inside the responses; only the final one splits off the
			// delays.
			int at = right.lastIndexOf('@');
			if (at < 0) return null;
			
			String responsePart = right.substring(0, at).trim();
			String delayPart = right.substring(at + 1).trim();
			String[] delays = delayPart.split("-", 2);
			if (delays.length != 2) return null;
			
			// A bound that is not a plain integer becomes 0 before clamping.
			int min = clampInt(parseLegacyInt(delays[0].trim(), 0), 0, 5000);
			int max = clampInt(parseLegacyInt(delays[1].trim(), 0), 0, 5000);
			if (max < min) {
				int swap = min;
				min = max;
				max = swap;
			}
			
			List<String> responses = new ArrayList<>();
			// The pipe is escaped because split takes a regular expression.
			for (String response : responsePart.split("\\|")) {
				String trimmed = response.trim();
				if (!trimmed.isEmpty()) {
					responses.add(trimmed);
				}
			}
			
			if (match.isEmpty() || responses.isEmpty()) return null;
			
			return new TriggerConfig(match, responses, min, max);
		}
		
		private static int parseLegacyInt(String value, int fallback) {
			try {
				return Integer.parseInt(value);
			} catch (Exception ignored) {
				return fallback;
			}
		}
		
		// Reads a number, falling back on missing or wrong types
		private static int getIntSafe(JsonElement e, int fallback) {
			// Any exception during conversion is caught, so a bad number yields the fallback
			// instead of failing the whole load.
			try {
				if (e == null) return fallback;
				if (!e.isJsonPrimitive()) return fallback;
				JsonPrimitive p = e.getAsJsonPrimitive();
				if (!p.isNumber()) return fallback;
				return p.getAsInt();
			} catch (Exception ex) {
				return fallback;
			}
		}

		private static int clampInt(int v, int min, int max) {
            if (v < min) return min;
            if (v > max) return max;
            return v;
		}
		
		/**
		 * Turns a null response into an empty string, so trim cannot throw and null entries are
		 * dropped as blanks.
		 */
		private static String safe(String s) {
			return (s == null) ? "" : s;
		}
	}
}
