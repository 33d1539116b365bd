-- Stand-in for UpdaterJava's SQL Server database, for MariaDB (stubs/java/stubs/SqlServerDriver.java
-- hands the program's JDBC calls on to it): the database Desarrollo, the user Developer with the
-- password that EvmeLia.Main uses, the tables and the GNR_USP_* procedures that the code calls.
CREATE DATABASE IF NOT EXISTS Desarrollo;
CREATE USER IF NOT EXISTS 'Developer'@'%' IDENTIFIED BY 'YOUR_DB_PASSWORD';
GRANT ALL PRIVILEGES ON Desarrollo.* TO 'Developer'@'%';
USE Desarrollo;

CREATE TABLE IF NOT EXISTS PCs (Mac VARCHAR(17) PRIMARY KEY, Ip VARCHAR(45), Usuario VARCHAR(100),
    NombrePC VARCHAR(100), Fecha DATETIME);
-- Published versions: Tipo '2' the updater, '1' a program; Obligatoria '1' mandatory, '0' optional
CREATE TABLE IF NOT EXISTS Programas (Programa VARCHAR(100) PRIMARY KEY, Tipo CHAR(1), Obligatoria CHAR(1),
    Carpeta VARCHAR(100), Ejecutable VARCHAR(100), Version VARCHAR(20), UrlGit VARCHAR(500));
CREATE TABLE IF NOT EXISTS BitacoraDescargas (Id INT AUTO_INCREMENT PRIMARY KEY, Mac VARCHAR(17),
    Programa VARCHAR(100), Version VARCHAR(20), Inicio DATETIME NULL, Fin DATETIME NULL, Exito BOOLEAN, Errores TEXT);
CREATE TABLE IF NOT EXISTS Novedades (Programa VARCHAR(100), Version VARCHAR(20), Novedades TEXT);

CREATE OR REPLACE PROCEDURE GNR_USP_SET_PC(IN p_Mac VARCHAR(17), IN p_Ip VARCHAR(45), IN p_Usuario VARCHAR(100),
    IN p_NombrePC VARCHAR(100))
    REPLACE INTO PCs VALUES (p_Mac, p_Ip, p_Usuario, p_NombrePC, NOW());

CREATE OR REPLACE PROCEDURE GNR_USP_VAL_ACTUALIZACION(IN p_Mac VARCHAR(17), IN p_Programa VARCHAR(100),
    IN p_Version VARCHAR(20))
    SELECT Tipo, Obligatoria, Carpeta, Ejecutable, p_Version, Version, UrlGit FROM Programas
    WHERE Programa = p_Programa AND Version <> p_Version;

CREATE OR REPLACE PROCEDURE GNR_USP_SET_BITACORA_DESCARGAS(IN p_Mac VARCHAR(17), IN p_Programa VARCHAR(100),
    IN p_Version VARCHAR(20), IN p_Inicio VARCHAR(19), IN p_Fin VARCHAR(19), IN p_Exito BOOLEAN, IN p_Errores TEXT)
    INSERT INTO BitacoraDescargas (Mac, Programa, Version, Inicio, Fin, Exito, Errores)
    VALUES (p_Mac, p_Programa, p_Version, NULLIF(p_Inicio, ''), NULLIF(p_Fin, ''), p_Exito, p_Errores);

CREATE OR REPLACE PROCEDURE GNR_USP_GET_NOVEDADES(IN p_Programa VARCHAR(100), IN p_Version VARCHAR(20))
    SELECT Novedades FROM Novedades WHERE Programa = p_Programa AND Version = p_Version;
