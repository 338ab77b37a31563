// Stand-in for the travel-expenses REST server the app talks to (the real one can't be had here):
// in-memory data, JDK com.sun.net.httpserver, rates from rates.csv.
package com.syvilin.tabikakeandroid

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

class StubTravelServer(private val port: Int = 0) {
    private class Fail(val status: Int, message: String?) : RuntimeException(message)
    private class Rate(val date: LocalDate, val code: String, val name: String, val perEur: Double)
    private class User(val id: String, val name: String, val email: String, val password: String)
    private class Group(val id: String, var name: String, val ownerId: String, var baseCurrency: String)
    private class Member(val id: String, val groupId: String, val userId: String, var role: String)
    private class Trip(val id: String, val groupId: String, var name: String, var baseCurrency: String, var startDate: String?, var endDate: String?)
    private class Category(val id: String, val groupId: String, val tripId: String?, var parentId: String?, var name: String, var icon: String?, var color: String?)
    private class Expense(var id: String, val groupId: String, val tripId: String?, val userId: String) {
        var categoryId: String? = null; var amount = 0.0; var currency = "EUR"; var date = ""; var note: String? = null; var paid = false
    }
    private class Ticket(val id: String, val expenseId: String, val filePath: String)

    private val lock = Any()
    private val counters = HashMap<String, Int>()
    private val tokens = HashMap<String, String>() // token -> userId
    private val users = LinkedHashMap<String, User>()
    private val groups = LinkedHashMap<String, Group>()
    private val members = LinkedHashMap<String, Member>()
    private val trips = LinkedHashMap<String, Trip>()
    private val categories = LinkedHashMap<String, Category>()
    private val expenses = LinkedHashMap<String, Expense>()
    private val tickets = LinkedHashMap<String, Ticket>()
    private val rates: Map<String, List<Rate>> = loadRates() // code -> rows, oldest first
    private var uploadDir: File? = null // ticket files, made by start() and removed by stop()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val baseUrl: String get() = "http://127.0.0.1:" + (server ?: error("Servidor no iniciado")).address.port

    fun start(): StubTravelServer {
        uploadDir = Files.createTempDirectory("stub-tickets").toFile()
        val ex = Executors.newCachedThreadPool()
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            executor = ex
            createContext("/") { handle(it) }
            start()
        }
        executor = ex
        return this
    }

    fun stop() {
        server?.stop(0); executor?.shutdownNow()
        uploadDir?.deleteRecursively()
        server = null; executor = null; uploadDir = null
    }

    private fun loadRates(): Map<String, List<Rate>> {
        val stream = StubTravelServer::class.java.getResourceAsStream("/rates.csv")
            ?: File("stubs/rates.csv").takeIf { it.isFile }?.inputStream() ?: error("rates.csv no esta en el class path")
        return stream.bufferedReader().use { it.readLines() }.drop(1).filter { it.isNotBlank() }.map { line ->
            val (date, code, name, perEur) = line.split(",").map { it.trim() }
            Rate(LocalDate.parse(date), code, name, perEur.toDouble())
        }.groupBy { it.code }.mapValues { (_, rows) -> rows.sortedBy { it.date } }
    }

    /** The row in force on [date]: the newest one not after it, or the oldest when the date precedes them all. */
    private fun rateOn(code: String, date: LocalDate): Rate =
        rates.getValue(code).let { rows -> rows.lastOrNull { !it.date.isAfter(date) } ?: rows.first() }

    // ---- HTTP plumbing ----

    private fun handle(ex: HttpExchange) {
        try {
            val raw = ex.requestBody.readBytes()
            val result = synchronized(lock) { route(ex, raw) }
            send(ex, 200, result)
        } catch (f: Fail) {
            send(ex, f.status, f.message?.let { JSONObject().put("error", it) })
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, JSONObject().put("error", "Error interno del servidor."))
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, status: Int, json: JSONObject?) {
        if (json == null) return ex.sendResponseHeaders(status, -1) // empty body (the 401 for a bad token)
        val bytes = json.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun decode(s: String): String =
        try { URLDecoder.decode(s, Charsets.UTF_8) } catch (e: IllegalArgumentException) { throw Fail(400, "Peticion no valida.") }

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=", "")) }

    private fun route(ex: HttpExchange, raw: ByteArray): JSONObject {
        val p = ex.requestURI.rawPath.split("/").filter { it.isNotEmpty() }.map(::decode)
        val q = query(ex.requestURI.rawQuery)
        val body by lazy {
            val text = String(raw, Charsets.UTF_8)
            if (text.isBlank()) JSONObject() else try { JSONObject(text) } catch (e: Exception) { throw Fail(400, "JSON no valido.") }
        }
        val method = ex.requestMethod.uppercase()
        if (p.firstOrNull() == "auth") return when ("$method ${p.joinToString("/")}") {
            "POST auth/register" -> register(body)
            "POST auth/login" -> login(body)
            else -> throw Fail(404, "No encontrado.")
        }
        val token = ex.requestHeaders.getFirst("Authorization")?.trim()?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()
        val me = tokens[token]?.let { users[it] } ?: throw Fail(401, null)
        val id = p.getOrNull(1)
        val key = method + " " + p.mapIndexed { i, s -> if (i % 2 == 1 && p[0] != "exchange-rates") "*" else s }.joinToString("/")
        return when (key) {
            "GET groups" -> obj("groups" to arr(members.values.filter { it.userId == me.id }.map { groupJson(groups.getValue(it.groupId), me) }))
            "POST groups" -> {
                val name = body.req("name"); val base = currency(body.str("baseCurrency") ?: "EUR")
                val g = Group(nextId("g"), name, me.id, base).also { groups[it.id] = it }
                Member(nextId("m"), g.id, me.id, "OWNER").also { members[it.id] = it }
                obj("group" to groupJson(g, me))
            }
            "PUT groups/*" -> access(id, me).let { g ->
                val name = body.req("name"); g.baseCurrency = currency(body.str("baseCurrency") ?: g.baseCurrency); g.name = name
                obj("group" to groupJson(g, me))
            }
            "DELETE groups/*" -> access(id, me).let { g ->
                removeExpenses { it.groupId == g.id }
                categories.values.removeIf { it.groupId == g.id }
                trips.values.removeIf { it.groupId == g.id }
                members.values.removeIf { it.groupId == g.id }
                groups.remove(g.id); JSONObject()
            }
            "GET groups/*/members" -> access(id, me).let { g -> obj("members" to arr(members.values.filter { it.groupId == g.id }.map(::memberJson))) }
            "POST groups/*/members" -> access(id, me).let { g ->
                val email = body.req("email").lowercase()
                val role = role(body.str("role") ?: "MEMBER")
                val u = users.values.firstOrNull { it.email == email } ?: throw Fail(404, "No existe ningun usuario con ese email.")
                if (members.values.any { it.groupId == g.id && it.userId == u.id }) throw Fail(409, "Ese usuario ya es miembro de este espacio.")
                val m = Member(nextId("m"), g.id, u.id, role).also { members[it.id] = it }
                obj("member" to memberJson(m))
            }
            "PUT groups/*/members/*" -> memberOf(access(id, me), p[3]).let { m -> m.role = role(body.req("role")); obj("member" to memberJson(m)) }
            "DELETE groups/*/members/*" -> memberOf(access(id, me), p[3]).let { m -> members.remove(m.id); JSONObject() }

            "GET trips" -> access(q["groupId"], me).let { g -> obj("trips" to arr(trips.values.filter { it.groupId == g.id }.map(::tripJson))) }
            "POST trips" -> access(body.str("groupId"), me).let { g ->
                val name = body.req("name"); val base = currency(body.str("baseCurrency") ?: g.baseCurrency); val (start, end) = dates(body)
                val t = Trip(nextId("t"), g.id, name, base, start, end).also { trips[it.id] = it }
                obj("trip" to tripJson(t))
            }
            "PUT trips/*" -> find(trips, id).let { t ->
                access(t.groupId, me)
                val name = body.req("name"); val base = currency(body.str("baseCurrency") ?: t.baseCurrency)
                val (start, end) = dates(body)
                t.name = name; t.baseCurrency = base; t.startDate = start; t.endDate = end
                obj("trip" to tripJson(t))
            }
            "DELETE trips/*" -> find(trips, id).let { t ->
                access(t.groupId, me)
                removeExpenses { it.tripId == t.id }
                removeCategories(categories.values.filter { it.tripId == t.id }.flatMap { subtree(it.id) }.toSet())
                trips.remove(t.id); JSONObject()
            }

            "GET categories" -> access(q["groupId"], me).let { g ->
                val tripId = q["tripId"]?.ifBlank { null }
                obj("categories" to arr(categories.values.filter { it.groupId == g.id && (tripId == null || it.tripId == tripId) }.map(::categoryJson)))
            }
            "POST categories" -> access(body.str("groupId"), me).let { g ->
                val tripId = body.str("tripId")?.also { tripOf(g, it) }
                val parentId = parent(g.id, body.str("parentCategoryId")); val name = body.req("name")
                val c = Category(nextId("c"), g.id, tripId, parentId, name, body.str("icon"), body.str("color")).also { categories[it.id] = it }
                obj("category" to categoryJson(c))
            }
            "PUT categories/*" -> find(categories, id).let { c ->
                access(c.groupId, me)
                val parentId = parent(c.groupId, body.str("parentCategoryId"))
                c.name = body.req("name"); c.parentId = parentId; c.icon = body.str("icon"); c.color = body.str("color")
                obj("category" to categoryJson(c))
            }
            "DELETE categories/*" -> find(categories, id).let { c ->
                access(c.groupId, me)
                removeCategories(subtree(c.id)); JSONObject()
            }

            "GET expenses" -> access(q["groupId"], me).let { g ->
                val tripId = q["tripId"]?.ifBlank { null }
                obj("expenses" to arr(expenses.values.filter { it.groupId == g.id && (tripId == null || it.tripId == tripId) }.map(::expenseJson)))
            }
            "POST expenses" -> access(body.str("groupId"), me).let { g ->
                val tripId = body.str("tripId")?.also { tripOf(g, it) }
                saveExpense(Expense("", g.id, tripId, me.id), body)
            }
            "PUT expenses/*" -> find(expenses, id).let { e -> access(e.groupId, me); saveExpense(e, body) }
            "DELETE expenses/*" -> find(expenses, id).let { e -> access(e.groupId, me); removeExpenses { it.id == e.id }; JSONObject() }
            "POST expenses/*/ticket" -> find(expenses, id).let { e -> access(e.groupId, me); upload(e, ex, raw) }

            "GET exchange-rates/currencies" ->
                obj("currencies" to arr(rates.values.map { rows -> obj("code" to rows.last().code, "name" to rows.last().name, "tracked" to true) }))
            "GET exchange-rates/convert" -> {
                val amount = q["amount"]?.replace(',', '.')?.toDoubleOrNull()?.takeIf { it.isFinite() } ?: throw Fail(400, "Importe no valido.")
                val code = currency(q["currency"])
                val r = rateOn(code, LocalDate.parse(date(q["date"]?.ifBlank { null }) ?: LocalDate.now().toString()))
                obj("currency" to code, "amount" to amount, "amountEur" to amount / r.perEur, "rate" to r.perEur, "rateDate" to r.date.toString())
            }
            else -> throw Fail(404, "No encontrado.")
        }
    }

    // ---- rules ----

    private fun nextId(prefix: String) = prefix + counters.merge(prefix, 1, Int::plus)
    private fun <T> find(map: Map<String, T>, id: String?): T = map[id] ?: throw Fail(404, "No encontrado.")

    /** The space with [groupId], if [me] is one of its members. */
    private fun access(groupId: String?, me: User): Group {
        val g = find(groups, groupId ?: throw Fail(400, "Falta groupId."))
        if (members.values.none { it.groupId == g.id && it.userId == me.id }) throw Fail(403, "No eres miembro de este espacio.")
        return g
    }

    private fun memberOf(g: Group, memberId: String) = members[memberId]?.takeIf { it.groupId == g.id } ?: throw Fail(404, "No encontrado.")
    private fun tripOf(g: Group, tripId: String) = trips[tripId]?.takeIf { it.groupId == g.id } ?: throw Fail(404, "No encontrado.")

    private fun role(raw: String) = raw.uppercase().takeIf { it in setOf("OWNER", "ADMIN", "MEMBER") } ?: throw Fail(400, "Rol no valido.")
    private fun currency(raw: String?) = raw?.trim()?.uppercase()?.takeIf { it in rates } ?: throw Fail(400, "Moneda no soportada.")
    private fun date(raw: String?): String? =
        raw?.let { runCatching { LocalDate.parse(it.trim()).toString() }.getOrNull() ?: throw Fail(400, "Fecha no valida.") }

    /** Absent and JSON null both clear a date: PUT replaces the whole trip. */
    private fun dates(b: JSONObject): Pair<String?, String?> = date(b.str("startDate")) to date(b.str("endDate"))

    private fun subtree(id: String): Set<String> = setOf(id) + categories.values.filter { it.parentId == id }.flatMap { subtree(it.id) }

    private fun parent(groupId: String, parentId: String?): String? {
        if (parentId != null && categories[parentId]?.groupId != groupId) throw Fail(400, "Categoria padre no valida.")
        return parentId
    }

    private fun saveExpense(e: Expense, b: JSONObject): JSONObject {
        val categoryId = b.str("categoryId")?.also { if (categories[it]?.groupId != e.groupId) throw Fail(400, "Categoria no valida.") }
        val amount = b.optDouble("amount", Double.NaN).takeIf { it.isFinite() } ?: throw Fail(400, "Importe no valido.")
        val code = currency(b.str("currency"))
        val day = date(b.str("date")) ?: throw Fail(400, "Fecha no valida.")
        e.categoryId = categoryId; e.amount = amount; e.currency = code; e.date = day
        e.note = b.str("note"); e.paid = b.optBoolean("paid", e.paid)
        if (e.id.isEmpty()) e.id = nextId("e").also { expenses[it] = e }
        return obj("expense" to expenseJson(e))
    }

    /** Expenses that pointed at a removed category are kept, uncategorised. */
    private fun removeCategories(gone: Set<String>) {
        categories.keys.removeAll(gone)
        expenses.values.filter { it.categoryId in gone }.forEach { it.categoryId = null }
    }

    private fun removeExpenses(which: (Expense) -> Boolean) {
        val gone = expenses.values.filter(which).map { it.id }.toSet()
        expenses.keys.removeAll(gone)
        tickets.values.filter { it.expenseId in gone }.forEach { File(it.filePath).delete(); tickets.remove(it.id) }
    }

    private fun upload(e: Expense, ex: HttpExchange, raw: ByteArray): JSONObject {
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = Regex("boundary=(\"?)([^\";]+)\\1").find(type)?.groupValues?.get(2) ?: throw Fail(400, "Se esperaba multipart/form-data.")
        val part = multipart(raw, boundary).firstOrNull { Regex("[;\\s]name=\"ticket\"").containsMatchIn(it.first) }
            ?: throw Fail(400, "Falta el archivo \"ticket\".")
        val fileName = Regex("filename=\"([^\"]*)\"").find(part.first)?.groupValues?.get(1)
            ?.substringAfterLast('/')?.substringAfterLast('\\')?.replace(Regex("[^A-Za-z0-9._-]"), "_")?.ifBlank { null } ?: "ticket.jpg"
        val id = nextId("k")
        val file = File(uploadDir!!, "$id-$fileName").apply { writeBytes(part.second) }
        val t = Ticket(id, e.id, file.absolutePath).also { tickets[it.id] = it }
        return obj("ticket" to ticketJson(t))
    }

    /** Parts of a multipart body as (header text, exact content bytes); ISO-8859-1 maps bytes 1:1 to chars. */
    private fun multipart(raw: ByteArray, boundary: String): List<Pair<String, ByteArray>> {
        val text = String(raw, Charsets.ISO_8859_1)
        val delim = "--$boundary"
        val parts = mutableListOf<Pair<String, ByteArray>>()
        var pos = text.indexOf(delim).takeIf { it >= 0 } ?: return parts
        while (true) {
            pos += delim.length
            if (text.startsWith("--", pos)) break
            val next = text.indexOf("\r\n$delim", pos).takeIf { it >= 0 } ?: break
            val headerEnd = text.indexOf("\r\n\r\n", pos)
            if (headerEnd in 0 until next) parts += text.substring(pos, headerEnd) to raw.copyOfRange(headerEnd + 4, next)
            pos = next + 2
        }
        return parts
    }

    private fun register(b: JSONObject): JSONObject {
        val name = b.str("name"); val email = b.str("email")?.lowercase(); val password = b.raw("password")
        if (name == null || email == null || password.isNullOrBlank()) throw Fail(400, "Nombre, email y password son obligatorios.")
        if (users.values.any { it.email == email }) throw Fail(409, "Ya existe una cuenta con ese email.")
        return session(User(nextId("u"), name, email, password).also { users[it.id] = it })
    }

    private fun login(b: JSONObject): JSONObject {
        val email = b.str("email")?.lowercase(); val password = b.raw("password")
        return session(users.values.firstOrNull { it.email == email && it.password == password } ?: throw Fail(401, "Email o password incorrectos."))
    }

    private fun session(u: User) = obj("user" to userJson(u), "token" to UUID.randomUUID().toString().also { tokens[it] = u.id })

    // ---- JSON ----

    private fun JSONObject.raw(k: String): String? = if (has(k) && !isNull(k)) optString(k) else null
    private fun JSONObject.str(k: String): String? = raw(k)?.trim()?.ifEmpty { null }
    private fun JSONObject.req(k: String): String = str(k) ?: throw Fail(400, "Falta el campo $k.")
    private fun obj(vararg pairs: Pair<String, Any?>) = JSONObject().apply { pairs.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) } }
    private fun arr(items: List<JSONObject>) = JSONArray().apply { items.forEach { put(it) } }

    private fun userJson(u: User) = obj("id" to u.id, "name" to u.name, "email" to u.email)
    private fun memberJson(m: Member) = obj("id" to m.id, "role" to m.role, "user" to userJson(users.getValue(m.userId)))
    private fun groupJson(g: Group, me: User) = obj("id" to g.id, "name" to g.name, "ownerId" to g.ownerId, "baseCurrency" to g.baseCurrency,
        "role" to members.values.firstOrNull { it.groupId == g.id && it.userId == me.id }?.role)
    private fun tripJson(t: Trip) = obj("id" to t.id, "groupId" to t.groupId, "name" to t.name, "baseCurrency" to t.baseCurrency,
        "startDate" to t.startDate, "endDate" to t.endDate)
    private fun categoryJson(c: Category) = obj("id" to c.id, "groupId" to c.groupId, "tripId" to c.tripId, "parentCategoryId" to c.parentId,
        "name" to c.name, "icon" to c.icon, "color" to c.color)
    private fun ticketJson(t: Ticket) = obj("id" to t.id, "expenseId" to t.expenseId, "filePath" to t.filePath,
        "ocrText" to null, "merchant" to null, "total" to null, "date" to null)

    /** amountBase is the amount in euros, as /exchange-rates/convert works it out: rate and rateDate are the row in force on the expense's date. */
    private fun expenseJson(e: Expense): JSONObject {
        val r = rateOn(e.currency, LocalDate.parse(e.date))
        val json = obj("id" to e.id, "groupId" to e.groupId, "tripId" to e.tripId, "userId" to e.userId, "categoryId" to e.categoryId,
            "amount" to e.amount, "currency" to e.currency,
            "amountBase" to e.amount / r.perEur, "rate" to r.perEur, "rateDate" to r.date.toString(),
            "date" to e.date, "note" to e.note, "paid" to e.paid,
            "tickets" to arr(tickets.values.filter { it.expenseId == e.id }.map(::ticketJson)))
        categories[e.categoryId]?.let { c ->
            val cat = obj("id" to c.id, "name" to c.name, "icon" to c.icon, "color" to c.color, "parentCategoryId" to c.parentId)
            categories[c.parentId]?.let { pc -> cat.put("parentCategory", obj("id" to pc.id, "name" to pc.name, "icon" to pc.icon, "color" to pc.color)) }
            json.put("category", cat)
        }
        return json
    }
}

fun main(args: Array<String>) {
    val server = StubTravelServer(args.firstOrNull()?.toIntOrNull() ?: 8080).start()
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    println("Servidor de prueba en ${server.baseUrl}")
    Thread.currentThread().join() // keeps running until the process is stopped
}
